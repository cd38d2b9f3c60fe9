/*
 * Static console logger whose process-wide level, typeLog, starts at ERROR. Errors always go to
 * stderr, while info and debug messages go to stdout only when the level is at least their own
 * number.
 */
package it.zalderix.login.it.elco.base;

public class Logger {
	
	private static int typeLog=Logger.ERROR;
	
	/**
	 * Higher numbers are more verbose: ERROR 1, INFO 2, DEBUG 3.
	 */
	final static int INFO = 2;
	final static int DEBUG = 3;
	final static int ERROR = 1;
	
	public static void setLogGravityInfo(){
		typeLog=INFO;
	}
	
	public static void setLogGravityError(){
		typeLog=ERROR;
	}
	
	public static void setLogGravityDebug(){
		typeLog=DEBUG;
	}
	
	public static void writeError(String text){
		System.err.println("ERROR - "+text);
	}
	
	public static void writeDebug(String text){
		if(typeLog>=DEBUG)
			System.out.println("DEBUG - "+text);
	}
	public static void writeInfo(String text){
		if(typeLog>=INFO)
			System.out.println("INFO - "+text);
	}
	
}
