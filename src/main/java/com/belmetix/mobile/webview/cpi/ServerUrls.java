package com.belmetix.mobile.webview.cpi;

public final class ServerUrls {
	/*
	 * Define server URLs for Different environment
	 * Default environment is Production
	 * */

	public static String devUrl = "http://10.0.2.2:4567/stats"; 
	public static String buildtestUrl = "http://10.0.2.2:4567/stats"; 
	public static String stagingUrl = "http://stats.stage.adservice.example"; 
	public static String preprodUrl = "http://stats.preprod.adservice.example"; 
	public static String productionUrl = "http://stats.adservice.example"; 
	/**
	 * Production until setEnvironment is called.
	 */
	private String currentUrl = ServerUrls.productionUrl;
	/*
	 * return the current URL
	 * */
	public final String getCurrentUrl() {
		return currentUrl;
	}
	
	/*
	 * set the current environment According to the environment current URL will be defined
	 * @param : newenvironment : Take new enviornment as parameter to change default Environment
	 * */
	public final void setEnvironment(Environment newenvironment) {
		// A null environment throws; unknown values keep the current URL.
		switch (newenvironment) {
		case DevelopmentEnvironment:
			this.currentUrl = ServerUrls.devUrl;
			break;
		case BuildtestEnvironment:
			this.currentUrl = ServerUrls.buildtestUrl;
			break;
		case StagingEnvironment:
			this.currentUrl = ServerUrls.stagingUrl;
			break;
		case PreproductionEnvironment:
			this.currentUrl = ServerUrls.preprodUrl;
			break;
		case ProductionEnvironment:
			this.currentUrl = ServerUrls.productionUrl;
			break;
		default:
			break;
		}
	}
	
}
