/*
 * Maps a backend error response: Gson fills the top-level error object into the nested ErrorBody,
 * which carries a numeric code, a message and a list of ErrorDetail entries. The outer getters and
 * toString forward to that body and fall back to null, 0 or an empty string when the response had
 * no error object, so callers need not check for it first.
 */
package com.galratix.games.android.vending.billing.api.error.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * バックエンドAPIから返却された Error レスポンスをJSONからオブジェクト化する
 *
 */
public class ErrorResponse implements Serializable{

    public static class ErrorBody implements Serializable {
        @SerializedName("errors")
        private List<ErrorDetail> errors;
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;


        public List<ErrorDetail> getErrors() {
            return errors;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            final StringBuilder errorArray = new StringBuilder();
            if (this.errors != null) {
                for (final ErrorDetail detail : this.errors) {
                    errorArray.append(detail);
                    errorArray.append(',');
                    errorArray.append('\n');
                }
            }
            // 末尾の改行を削除
            if (errorArray.length() > 0) {
                // Each entry is followed by a comma and a newline, so removing one character drops
                // only the last newline and keeps the final comma; a null or empty list leaves the
                // errors field blank.
                errorArray.setLength(errorArray.length() - 1);
            }

            return String.format(Locale.US,
                    "============================\n" +
                    "code : %d\n" +
                    "message : %s\n" +
                    "errors : %s\n" +
                    "============================",
                    this.code,
                    this.message,
                    errorArray.toString());
        }
    }

    @SerializedName("error")
    private ErrorBody error;

    public List<ErrorDetail> getErrors() {
        if(this.error == null) {
            return null;
        }
        return this.error.getErrors();
    }

    public int getCode(){
        if(this.error == null) {
            // 0 is also what Gson leaves in code when the error object is present but has no code
            // key.
            return 0;
        }
        return this.error.getCode();
    }

    @Override
    public String toString() {
        if(this.error == null) {
            return "";
        }
        return this.error.toString();
    }
}
