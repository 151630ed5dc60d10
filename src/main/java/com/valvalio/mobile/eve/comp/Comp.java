package com.valvalio.mobile.eve.comp;

/**
 * 组件标识接口，组件类须声明 public static getInstance(CompSessionData)
 */
public interface Comp {
}
