/*
 * User record with public fields for two ids, a user name and nickname, a creation time kept as a
 * String, an int user type and extra Args. toString joins all seven fields into one labeled line,
 * in the order they are declared.
 */
package com.garvobex.jalnovel.frame.eneity.sdk;

import com.garvobex.jalnovel.frame.eneity.base.Args;

public class OneUserInfo
{
    public int oneId;
    
    public String userId;
    
    public String userName;
    
    public String nickName;
    
    public String createTime;
    
    public int userType;
    
    public Args extArgs;

    /**
     * A null extArgs is shown as "null".
     */
    public String toString(){
        return "OneUserInfo: oneId=" + this.oneId + ", userId=" + this.userId  + ", userName=" + this.userName +", nickName="+ this.nickName
                +", createTime="+ this.createTime+", userType="+ this.userType+", extArgs="+ this.extArgs;
    }
}
