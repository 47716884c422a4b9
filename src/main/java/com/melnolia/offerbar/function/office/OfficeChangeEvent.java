package com.melnolia.offerbar.function.office;

/**
 * Function: 修改org事件
 */
public class OfficeChangeEvent {
}
