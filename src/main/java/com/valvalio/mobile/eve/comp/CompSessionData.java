package com.valvalio.mobile.eve.comp;

/**
 * 组件会话数据，传给组件的getInstance(CompSessionData)
 */
public class CompSessionData {
}
