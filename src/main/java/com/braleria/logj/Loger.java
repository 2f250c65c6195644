/*
 * Builds a file-backed log4j setup on external storage and returns the "newtompush" logger; every
 * call to getLoger reconfigures log4j from scratch before returning.
 */
package com.braleria.logj;

import android.os.Environment;

import com.braleria.info.Contents;

import java.io.File;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Loger {

	private Logger log;

	public static Logger getLoger(){
		final LogConfigurator logConfigurator = new LogConfigurator();
			logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "newtompush" + File.separator + "logs"
					+ File.separator + "log4j.txt");
			// Contents.writelog switches all logging on or off at the root.
			if(Contents.writelog){
				logConfigurator.setRootLevel(Level.ALL);
			}
			else{
				logConfigurator.setRootLevel(Level.OFF);
			}


			logConfigurator.setLevel("org.apache", Level.INFO);
			logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			// Each log file is capped at 1024*1024*5 = 5,242,880 bytes.
			logConfigurator.setMaxFileSize(1024 * 1024 * 5);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.configure();
			
			return Logger.getLogger("newtompush");
	}
}
