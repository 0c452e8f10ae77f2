/*
 * Limits how often a login is allowed using a sliding time window. Each attempt first drops stored
 * timestamps that are at least reLoginInterval seconds older than the attempt. It is then refused
 * if reLoginTime accepted logins are still inside the window; otherwise it is accepted and its
 * time is appended.
 */
package com.garvobex.jalnovel.frame.utils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 登录时间的控制器
 */

public class LoginTimeController {

    /**
     * Holds the times of accepted logins only; a refused attempt is never added.
     */
    private LinkedList<Long> loginTimeQueue = new LinkedList<>();
    private int reLoginTime;
    private int reLoginInterval;

    /**
     * @param reLoginTime     允许登录的次数
     * @param reLoginInterval 在多长时间内允许登录（秒）
     */
    public LoginTimeController(int reLoginTime, int reLoginInterval) {
        this.reLoginTime = reLoginTime;
        this.reLoginInterval = reLoginInterval;
    }

    public boolean isCanLogin(long lastTime) {
        return addLastTimeToQueue(lastTime);
    }

    /**
     * 将最近一次的登录时间加入队列
     *
     * @param lastTime 最近一次登录时间
     * @return true 允许登录
     * false 不允许登录
     */
    public boolean addLastTimeToQueue(long lastTime) {
        System.out.println("队列的个数：" + loginTimeQueue.size() + " currentTime = " + lastTime);
        if (loginTimeQueue.size() == 0) {
            loginTimeQueue.addLast(lastTime);
            return true;
        } else {
            Iterator<Long> iterator = loginTimeQueue.iterator();
            // 如果最近一次登录时间与之前的登录时间差值>=时间间隔，就移除那个时间
            while (iterator.hasNext()) {
                // The interval is in seconds and is converted to milliseconds here. For example,
                // with an interval of 60, an entry at 0 is dropped by an attempt at 60000.
                if (lastTime - iterator.next() >= reLoginInterval * 1000) {
                    iterator.remove();
                }
            }
            // For example, with reLoginTime 3 and three entries still in the window, a fourth
            // attempt returns false until the oldest entry ages out.
            if (loginTimeQueue.size() == reLoginTime) {
                System.out.println("此时无法加入队列");
                return false;
            } else {
                loginTimeQueue.addLast(lastTime);
                return true;
            }

        }
    }

}
