package com.valvalio.mobile.personal.client.index;

/**
 * 登录状态观察者（IndexFragment 持有，登录状态实际由广播通知）
 */
public interface LoginObserver {
}
