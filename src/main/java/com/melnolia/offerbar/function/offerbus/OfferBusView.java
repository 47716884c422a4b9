package com.melnolia.offerbar.function.offerbus;

import android.content.Context;

/**
 * The screens of the offer-bus steps. Each screen takes the OfferBusPresenter2 under the name it
 * uses and answers the callbacks of the calls it makes; the rest stay empty. A step reply goes to
 * navigateTo (submitStep), openUrl (updateStep), onSubmitSuccess/showResult/onSubmitResult/
 * showMessage (submit), openNext (submitAnswer); a paper to onDataLoaded/onExamLoaded; a refusal to
 * showError/onStepError/onEmptyResult; a failed request also to onRequestFailed.
 */
public interface OfferBusView {

    Context getContext();

    default void setPresenter(OfferBusPresenter2 presenter) {
    }

    default void setStepPresenter(OfferBusPresenter2 presenter) {
    }

    default void setOfferBusApi(OfferBusPresenter2 presenter) {
    }

    default void hideLoading() {
    }

    default void hideProgress() {
    }

    default void showLoading() {
    }

    /** The screen's own action that sends its step. */
    default void nextStep() {
    }

    default void goNextStep() {
    }

    default void submit() {
    }

    default void submitOrderWork() {
    }

    default void submitAnswers() {
    }

    default void submitNextStep() {
    }

    default void onConfirm() {
    }

    default void showMessage(String message) {
    }

    default void onMessage(String message) {
    }

    default void showWarning(String message) {
    }

    /** The reply of submitStep; a screen without its own navigation hands it to showMessage. */
    default void navigateTo(String reply) {
        showMessage(reply);
    }

    default void openUrl(String reply) {
    }

    default void onSubmitSuccess(String reply) {
    }

    default void showResult(String reply) {
    }

    default void onSubmitResult(String reply) {
    }

    default void openNext(String reply) {
    }

    default void onDataLoaded(String json) {
    }

    default void onExamLoaded(String json) {
    }

    default void showError(String error) {
    }

    default void onStepError(String error) {
    }

    default void onEmptyResult(String error) {
    }

    default void onRequestFailed(String error) {
    }

    default void onRetry() {
    }
}
