/*
 * Marker interface for the view a GamePresenter drives; it declares no methods.
 */
package com.telderex.micro.presenter;

public interface GameView {}
