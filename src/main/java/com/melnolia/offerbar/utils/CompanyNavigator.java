package com.melnolia.offerbar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.company.CompanyDetailWebActivity;
import com.melnolia.offerbar.function.job.JobWebActivity;
import com.melnolia.offerbar.function.login.LoginActivity;
import com.melnolia.offerbar.function.web.WebActivity;

/**
 * Opens the detail screens a row or a button leads to: a company (on one of its tabs), a job, the
 * login screen, or a web page of a given share type. Other names of the same move delegate to
 * one method each.
 */
public class CompanyNavigator {
    /** Tab of the company page: 0 is the introduction, 3 the jobs. */
    public static final int TAB_INTRO = 0;

    private CompanyNavigator() {
    }

    // ---- company ----

    /** The company page on the given tab, by the "bundle" extra the page reads. */
    public static void openCompanyTab(Context context, String companyId, int tab) {
        Bundle bundle = new Bundle();
        bundle.putString("company_id", companyId);
        bundle.putInt("currentTab", tab);
        start(context, CompanyDetailWebActivity.createIntentWithBundle(context, bundle));
    }

    public static void openCompany(Context context, String companyId) {
        openCompanyTab(context, companyId, TAB_INTRO);
    }

    public static void open(Context context, String companyId) {
        openCompany(context, companyId);
    }

    public static void toCompany(Context context, String companyId) {
        openCompany(context, companyId);
    }

    // ---- job ----

    public static void openJob(Context context, String jobId) {
        start(context, JobWebActivity.createIntent(context, jobId));
    }

    public static void toJob(Context context, String jobId) {
        openJob(context, jobId);
    }

    // ---- login ----

    public static void startLogin(Context context) {
        start(context, LoginActivity.Companion.createIntent(context));
    }

    public static void openLogin(Context context) {
        startLogin(context);
    }

    public static void toLogin(Context context) {
        startLogin(context);
    }

    // ---- web page with share data ----

    /** The link in WebActivity, its share data named by the type code and the link as id. */
    public static void navigate(Context context, String typeCode, String link) {
        Intent intent = WebActivity.createIntent(context, link);
        intent.putExtra(Constants.TYPE_KEY, typeCode);
        intent.putExtra(Constants.ID_KEY, link);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
