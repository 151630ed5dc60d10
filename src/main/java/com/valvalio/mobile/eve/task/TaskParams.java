package com.valvalio.mobile.eve.task;

/**
 * GenericTask的参数类型
 */
public class TaskParams {
}
