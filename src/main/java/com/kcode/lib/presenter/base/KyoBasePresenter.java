package com.kcode.lib.presenter.base;

/**
 * A screen's presenter: it fetches data for a view and hands it back.
 */
public abstract class KyoBasePresenter {
}
