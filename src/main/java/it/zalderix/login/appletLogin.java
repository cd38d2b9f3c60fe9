/*
 * Gives the page a login applet whose public methods each report one fact about the local machine:
 * user name, host name, IP address or screen layout. Each method reads that fact inside
 * AccessController.doPrivileged and logs both the call and its result through Logger. GetLocalIp
 * calls the private GetLocalIp2 only when the local host resolves to a loopback address. Lookup
 * failures are logged rather than thrown, so callers get an empty string or null instead.
 */
package it.zalderix.login;

import it.zalderix.login.it.elco.base.Logger;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JApplet;

import org.json.JSONArray;
import org.json.JSONObject;

public class appletLogin extends JApplet {
	public void init(){
		// Runs before the first writeInfo, so the log level is set before any message is written.
		Logger.setLogGravityInfo();
		
		Logger.writeInfo("Elco Login Applet version 1.6");
	}
	
	public String GetUsername(){
		Logger.writeInfo("appletLogin - GetUsername call");
		
		// doPrivileged limits the permission check to this applet's own code, so the property read
		// does not depend on the calling script's rights.
		return (String)AccessController.doPrivileged( new PrivilegedAction() {
			@Override
			public Object run() {
				String user = System.getProperty( "user.name" );
				Logger.writeInfo("appletLogin - GetUsername: "+user);
	    		return user;
			}
		});
    }
	
	public String GetLocalHostname(){
		Logger.writeInfo("appletLogin - GetLocalHostname call");
		
		// The host name is upper-cased only after the privileged block returns, so "pc-01" becomes
		// "PC-01". An UnknownHostException yields "", which stays "".
		String ret =  ((String)AccessController.doPrivileged(new PrivilegedAction() {
             public Object run() {
            	 	InetAddress ii = null;
                     try {
                    	 	ii =  InetAddress.getLocalHost();
                     } catch (UnknownHostException e) {
                    	 Logger.writeError("appletLogin - GetLocalHostname: "+e.getMessage());
                     }
                     return ii != null ? ii.getHostName() : "";
             }
          })).toUpperCase();
		
		Logger.writeInfo("appletLogin - GetLocalHostname: "+ret);
    		return ret;
    	}
	
	public String GetLocalIp(){
		Logger.writeInfo("appletLogin - GetLocalIp call");
		
		return (String)AccessController.doPrivileged( new PrivilegedAction() {
			@Override
			public Object run() {
				InetAddress ii = null;
				// If getLocalHost throws, ip stays null and the method returns null, unlike
				// GetLocalHostname, which returns "".
				String ip = null;
				String ret2 = null;
			try {
				ii = InetAddress.getLocalHost();
				ip = ii.getHostAddress();
				// loopback address: ask the connection to the page's host instead
				if(ii.isLoopbackAddress()){
					ret2 = GetLocalIp2();
					if(ret2 != null)
						ip = ret2;
				}
        	} catch (UnknownHostException e) {
                    Logger.writeError("appletLogin - GetLocalIp: "+e.getMessage());
                }
				return ip;
			}
		});
	}
	
	private String GetLocalIp2(){
		Logger.writeInfo("appletLogin - GetLocalIp2 call");
				
		return (String)AccessController.doPrivileged( new PrivilegedAction() {
			@Override
			public Object run() {
				String ip = null;
				try {
					int p;
					if(getDocumentBase().getPort()!=-1)
						p = getDocumentBase().getPort();
					else
						p=80;
					// the local end of a connection to the page's host gives the outward-facing address
        				Socket sock = new Socket(getDocumentBase().getHost(), p);
        				ip = sock.getLocalAddress().getHostAddress();
        				sock.close();
        			} catch (IOException e) {
                    Logger.writeError("appletLogin - GetLocalIp2: "+e.getMessage());
                }
				return ip;
				}
		});
    }
	
	public String getScreenResolution(){
		Logger.writeInfo("appletLogin - getScreenResolution call");
				
		return (String)AccessController.doPrivileged( new PrivilegedAction() {
			@Override
			public Object run() {
				// Adds one object per configuration of each device, so a device with several
				// configurations appears several times, each like
				// {"left":0,"top":0,"width":1920,"height":1080}.
				JSONArray list = new JSONArray();
				    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
				    GraphicsDevice[] devices = env.getScreenDevices();
				    for (GraphicsDevice device : devices) {
				        GraphicsConfiguration[] configurations = device.getConfigurations();
				        for (GraphicsConfiguration config : configurations) {
				        		JSONObject js = new JSONObject();
				            Rectangle bounds = config.getBounds();
				            // If a put fails, the exception is ignored and the partly filled
				            // object is still appended.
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
				    Logger.writeInfo("appletLogin - getScreenResolution: "+list.toString());
					// With no screen devices, this returns the string "[]".
					return list.toString();
				}
		});
    }
}
