package com.telderex.micro.params;

/**
 * Picture-order-count data of a parameter set; VuiParams only holds a reference.
 */
public class PicOrderInfo {
}
