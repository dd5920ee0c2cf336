package com.telderex.micro.hevc;

/**
 * Scaling-list data of a parameter set; VuiParams only holds a reference.
 */
public class ScalingInfo {
}
