package com.wechat.tools.action.base;

/**
 * Extra options that a host may hand to a page view.
 */
public class ExtraOptions {
}
