/*
 * Marker interface with no methods; GameDataSource implements it.
 */
package com.telderex.micro.game;

public interface DataListener {
}
