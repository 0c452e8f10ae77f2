package com.garvobex.jalnovel.frame.sdkInterface;

import com.garvobex.jalnovel.frame.eneity.sdk.GameRoleInfo;

/**
 * All three role events take the same GameRoleInfo type, so the non-empty rolename and parterId
 * rule applies to each.
 */
public interface IGameRole {

    /**
     *  @param role
     参考 {@link com.garvobex.jalnovel.frame.eneity.sdk.GameRoleInfo}
     * 上报是 rolename和parterId不能为空，并保证服务端均不一致
     */
    void createRole( GameRoleInfo role);

    /**
     * @param info
     参考 {@link GameRoleInfo}
     * 上报属性中rolename和parterId不能为空，并保证服务端均不一致
     */
    void upgradRole(GameRoleInfo info);

    /**
     * @param data
     参考 {@link GameRoleInfo}
     * 上报属性中rolename和parterId不能为空，并保证服务端均不一致
     */
    void enterGame(GameRoleInfo data);
}
