/*
 * Marker interface with no methods; implementers take on no obligations.
 */
package com.draletro.play.api;


public interface BaseCallBack {
}
