package com.melnolia.offerbar.base;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter base: keeps its view, hands itself to the view through attachView, and runs requests
 * off the main thread, delivering replies on it. A failed request is logged, the view's loading
 * state is ended and its message is shown.
 */
public abstract class BasePresenter implements Presenter {
    protected BaseView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(BaseView view) {
        this.view = view;
        attachView();
    }

    protected void attachView() {
        view.attachPresenter(this);
    }

    protected CompositeDisposable getDisposables() {
        return disposables;
    }

    protected <T> void execute(Observable<T> observable, Consumer<T> onNext) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            view.hideLoading();
            view.showToast(App.getInstance().getString(R.string.net_error));
            return;
        }
        disposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(throwable);
                        if (view != null) {
                            view.hideLoading();
                            view.showToast(App.getInstance().getString(R.string.net_error));
                        }
                    }
                }));
    }

    @Override
    public void subscribe() {
    }

    public void unsubscribe() {
        disposables.clear();
    }
}
