/*
 * Standalone main that repeats the applet's screen enumeration, without privilege wrapping or
 * logging, and prints the JSON array of left, top, width and height for each device configuration
 * to stdout.
 */
package test;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import org.json.JSONArray;
import org.json.JSONObject;

public class testScreen {

	public static void main(String[] args) {
		
		JSONArray list = new JSONArray();
	    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    // In a headless environment, getScreenDevices throws HeadlessException and nothing is
	    // printed.
	    GraphicsDevice[] devices = env.getScreenDevices();
	    for (GraphicsDevice device : devices) {
	        GraphicsConfiguration[] configurations = device.getConfigurations();
	        for (GraphicsConfiguration config : configurations) {
	        		JSONObject js = new JSONObject();
	            Rectangle bounds = config.getBounds();
	            try{
	            		js.put("left", bounds.x);
	            		js.put("top", bounds.y);
	            		js.put("width", bounds.width);
	            		js.put("height", bounds.height);
	            }catch(Exception e){
	            	//nada
	            }
	            list.put(js);
	        }
	    }
	    System.out.println(list.toString());
	}

}
