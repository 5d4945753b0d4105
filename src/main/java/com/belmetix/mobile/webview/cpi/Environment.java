package com.belmetix.mobile.webview.cpi;

/**
 * The deployment targets, from development through to production.
 */
public enum Environment {
		DevelopmentEnvironment, //development environment
		BuildtestEnvironment, //continuum build testing
		StagingEnvironment,  //staging server
		PreproductionEnvironment, //preproduction server
		ProductionEnvironment //production server
}
