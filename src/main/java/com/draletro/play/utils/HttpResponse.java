package com.draletro.play.utils;

/**
 * Optional handler a callback can supply for the raw response; callers return none.
 */
public class HttpResponse {
}
