/*
 * Marker interface implemented by GamePresenter; it declares no methods.
 */
package com.telderex.micro.presenter;

public interface Presenter {}
