/*
 * Response holder that pairs a CommonResult with an AppChannelDefine, both kept private and
 * reached only through getter and setter pairs. The no-argument constructor does nothing, so both
 * fields stay null until their setters run.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

import com.garvobex.jalnovel.frame.eneity.base.CommonResult;

public class AppChannelDefineRespData {
    public AppChannelDefineRespData() {

    }
    /**
     * Reached as getCommonResult and setCommonResult, so the accessor name differs from the field
     * name.
     */
    private CommonResult result;

    public CommonResult getCommonResult() {
        return result;
    }

    public void setCommonResult(CommonResult result) {
        this.result = result;
    }

    private AppChannelDefine appChannelDefine;

    public AppChannelDefine getAppChannelDefine() {
        return appChannelDefine;
    }

    public void setAppChannelDefine(AppChannelDefine appChannelDefine) {
        this.appChannelDefine = appChannelDefine;
    }
}
