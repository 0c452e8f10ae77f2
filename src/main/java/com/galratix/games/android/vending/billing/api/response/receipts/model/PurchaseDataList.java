/*
 * Holds a list of raw purchase JSON strings, a list of signatures and an optional list of parsed
 * ReceiptInfo, all filled by Gson. getReceiptInfoList builds the parsed list from the raw strings
 * on its first call and keeps it for later calls.
 */
package com.galratix.games.android.vending.billing.api.response.receipts.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 購入データと署名のリストをJSONからオブジェクト化する。
 *
 */
public class PurchaseDataList implements Serializable {

    @SerializedName("receiptInfoList")
    private List<ReceiptInfo> receiptInfoList;
    @SerializedName("inappPurchaseDataList")
    private List<String> inappPurchaseDataList = new ArrayList<String>();
    @SerializedName("inappDataSignatureList")
    private List<String> inappDataSignatureList = new ArrayList<String>();

    public List<String> getInappPurchaseDataList(){
        return inappPurchaseDataList;
    }

    public List<ReceiptInfo> getReceiptInfoList() {
        // Runs only when the JSON carried no receiptInfoList; the raw strings are parsed in order,
        // so index i of the result matches index i of inappPurchaseDataList.
        if(receiptInfoList == null) {

            // A null raw list is replaced with an empty one, so the result is then an empty list.
            inappPurchaseDataList = (inappPurchaseDataList == null) ? new ArrayList<String>() : inappPurchaseDataList;

            int size = inappPurchaseDataList.size();
            receiptInfoList = new ArrayList<ReceiptInfo>(size);

            Gson gson = new Gson();
            for(String dataString : inappPurchaseDataList) {
                receiptInfoList.add(gson.fromJson(dataString, ReceiptInfo.class));
            }
        }
        return receiptInfoList;
    }

    public List<String> getInappDataSignatureList(){
        return inappDataSignatureList;
    }
}
