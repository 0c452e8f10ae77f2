/*
 * Creates and receives Firebase invitations that carry a referral code. invite builds an
 * AppInviteInvitation screen and, when a user id and a link prefix are given, attaches a Dynamic
 * Link whose inner link holds "invite=<userId>.<serverCode>.<roleId>". It starts that screen under
 * INVITE_REQUEST_CODE, and onActivityResult logs the ids of the invitations sent. onCreate
 * resolves a pending dynamic link from a launch intent, extracts the invite value and hands it to
 * the callback. A shared instance is offered through getInstance.
 */
package com.talnora.google.invite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class EfunFirebaseInviteManager {

    private static EfunFirebaseInviteManager manager = new EfunFirebaseInviteManager();
    /**
     * Query parameter name shared by both sides: invite writes it into the link and onCreate reads
     * it back.
     */
    private final String Invite_Key = "invite";

    public static EfunFirebaseInviteManager getInstance(){
        return manager;
    }

    public EfunFirebaseInviteManager(){

    }


    /**
     * The listeners are registered with the activity, so the Tasks library removes them when it
     * stops; the callback fires only when a non-empty invite value is found, and failures are only
     * logged.
     */
    public void onCreate(final Activity activity ,Intent intent, final EfunFirebaseInviteCallback callback){
        // Parse the deep link
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        // Null data means the intent carried no dynamic link.
                        if (data == null) {
                            EfunLogUtil.logI("firebase邀请未发现数据");
                            return;
                        }

                        // Get deep link from result
                        Uri deepLink = data.getLink();

                        //正规的这样写
                        String value = deepLink.getQueryParameter("link");
                        if (value == null) {
                            // a link opened directly, not through an invitation, is the target itself
                            value = deepLink.toString();
                        }
                        // value is kept unchanged for the log below, while inviteValue is narrowed
                        // to the referral code.
                        String inviteValue = value;

                        // A full URL yields its "invite" parameter. Any other value has spaces and
                        // "invite=" stripped, so "invite=12.s1.99" gives "12.s1.99".
                        if(inviteValue.startsWith("http://") || inviteValue.startsWith("https://")){
                            Uri url = Uri.parse(inviteValue);
                            inviteValue = url.getQueryParameter(Invite_Key);
                        }else {
                            inviteValue = inviteValue.replace(" " , "");
                            inviteValue = inviteValue.replace("invite=","");
                        }

                        EfunLogUtil.logI("firebase邀请deepLink:" + deepLink.toString());
                        EfunLogUtil.logI("firebase邀请deepLink获得数据:" + value);
                        EfunLogUtil.logI("firebase邀请deepLink获得用户:" + inviteValue);

                        //邀请注册信息获得成功
                        if (callback != null && !TextUtils.isEmpty(inviteValue)) {
                            callback.inviteSuccess(inviteValue);
                        }

                        // Returns invitation details only when the link came through an
                        // invitation; otherwise it is null.
                        FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(data);
                        if (invite != null) {
                            String invitationId = invite.getInvitationId();
                        }


                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        EfunLogUtil.logI("firebase发现异常:" + e.getMessage());
                    }
                });
    }


    /**
     * Request code for the invite screen. onActivityResult reads only the result of this request.
     */
    private final static int INVITE_REQUEST_CODE = 2013097;

    public void onActivityResult(Activity activity ,int requestCode, int resultCode,
                                  Intent data) {
        // Results of other requests are left for the caller's own handling.
        if (requestCode != INVITE_REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Get the invitation IDs of all sent messages
            String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
            for (String id : ids) {
                EfunLogUtil.logI("firebase邀请id:" + id);
            }
        } else {
            EfunLogUtil.logE("firebase邀请失败，resultCode:" + resultCode);
        }
    }

    /**
     * The callback's activity must forward its onActivityResult here, or the result of the invite
     * screen is never logged.
     */
    public void invite(Activity activity , EfunFirebaseInviteBean inviteBean) {
        AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(
                inviteBean.getInviteTitle());

        builder.setMessage(inviteBean.getInviteMessage());
        if (inviteBean.getImageUri() != null) {
            builder.setCustomImage(inviteBean.getImageUri());
        }

        if(inviteBean.getDownloadText()!=null){
            //设置下载文本
            builder.setCallToActionText(inviteBean.getDownloadText());
        }

        //数据动态链接
        if (inviteBean.getUserId() != null && inviteBean.getDeepLinkUrl() != null) {
            // A dynamic link is attached only when both a user id and a link prefix are set;
            // otherwise the invitation carries no deep link and onCreate has no code to read.
            DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            //设置动态连接的内部链接
            String officialUrl = inviteBean.getOfficialUrl();
            // For user 12, server "s1" and role 99 this gives "invite=12.s1.99", the form onCreate
            // strips back down to "12.s1.99".
            String temUrl = Invite_Key+"=" + inviteBean.getUserId() + "." + inviteBean.getServerCode() + "." + inviteBean.getRoleId();
            if(TextUtils.isEmpty(officialUrl)){
                officialUrl = temUrl;
            }else if(officialUrl.equals("")){
                officialUrl = temUrl;
            }else if(officialUrl.endsWith("?")){
                officialUrl = officialUrl + temUrl;
            }else {
                officialUrl = officialUrl + "?" + temUrl;
            }

            Uri officialUri = Uri.parse(officialUrl);
            linkBuilder.setLink(officialUri);
            //设置动态连接要响应的域名前缀
            //例如，如果您的域名是example.app.goo.gl，使用"https://example.app.goo.gl/"作为前缀。下载的app响应该go.gl链接
            //domain registration for your URI prefix on the Firebase console to verify ownership.
            //但是在Firebase后台中对您的URI前缀注册域名以验证所有权。
            linkBuilder.setDomainUriPrefix(inviteBean.getDeepLinkUrl()); // 通常是在Firebase后台设置好了的
            // 在 Android 设备下打开的行为
            DynamicLink.AndroidParameters androidParameters = new DynamicLink.AndroidParameters.Builder(
            ).build();
            // The Android parameters are built with no settings.
            linkBuilder.setAndroidParameters(androidParameters);
            // iOS parameters are added only when an iOS client id is set, but they are built from
            // the bundle id.
            if (inviteBean.getIosClientId() != null) {
                // 在 iOS 设备下打开的行为
                DynamicLink.IosParameters iosParameters = new DynamicLink.IosParameters.Builder(
                        inviteBean.getIosBundleId()
                ).build();
                linkBuilder.setIosParameters(iosParameters);

            }

            // The link is assembled locally from the settings above; no network call is made here.
            DynamicLink link = linkBuilder.buildDynamicLink();

            // 最终的信息
            Uri inviteDynamicLink = link.getUri();
            // The invitation embeds this link, so a recipient who opens it reaches onCreate with
            // the invite parameter.
            builder.setDeepLink(inviteDynamicLink);
            EfunLogUtil.logI("firebase deepLink:" + inviteDynamicLink.toString());
        }

        // Lets the invitation also target the iOS app that has this client id.
        if (inviteBean.getIosClientId() != null) {
            // 1 = iOS platform
            builder.setOtherPlatformsTargetApplication(
                    1,
                    inviteBean.getIosClientId());
        }


        // The result returns to the activity under INVITE_REQUEST_CODE, the only code
        // onActivityResult accepts.
        activity.startActivityForResult(builder.build(), INVITE_REQUEST_CODE);
    }

}
