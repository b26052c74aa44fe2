package com.hp.mvisor.adm.analytics;

/**
 * Traffic analytics; the REST layer only binds it.
 */
public interface AnalyticsService {
}
