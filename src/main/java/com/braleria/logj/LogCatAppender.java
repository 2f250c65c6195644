/*
 * Forwards log4j events to Android Logcat, mapping each log4j level to the matching
 * android.util.Log call. The inherited layout formats the message and tagLayout formats the Logcat
 * tag, so both are rendered from the same event. The constructors chain from the no-argument form
 * to the two-layout form, filling in default patterns on the way.
 */
package com.braleria.logj;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class LogCatAppender extends AppenderSkeleton {

	/**
	 * Formats the Logcat tag; append dereferences it on every event, so it must not be null.
	 */
	protected Layout tagLayout;

	public LogCatAppender(Layout layout,Layout tagLayout){
		super();
		this.tagLayout=tagLayout;
		this.setLayout(layout);
	}

	public LogCatAppender(Layout layout){
		// The default tag is the logger category, e.g. an event from logger "a.b.C" is tagged
		// "a.b.C".
		this(layout,new PatternLayout("%c"));
	}

	public LogCatAppender(){
		this(new PatternLayout("%m%n"));
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		// Returning true tells log4j configuration that this appender needs a layout; the
		// constructors always set one.
		return true;
	}

	@Override
	protected void append(LoggingEvent event) {
		// Any level value other than these six matches no case, so the event is dropped without
		// output.
		switch(event.getLevel().toInt()){
		case Level.INFO_INT:
			// When the event carries a throwable it is passed as the third argument so Logcat
			// prints its stack trace after the message; the same split repeats in every branch.
			if(event.getThrowableInformation()!=null){
				Log.i(this.getTagLayout().format(event),
						this.getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			}
			else{
				Log.i(this.getTagLayout().format(event),
						this.getLayout().format(event));
			}
			break;
		case Level.DEBUG_INT:
			if(event.getThrowableInformation()!=null){
				Log.d(this.getTagLayout().format(event),
						this.getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			}
			else{
				Log.d(this.getTagLayout().format(event),
						this.getLayout().format(event));
			}
			break;
		// log4j TRACE maps to Logcat verbose.
		case Level.TRACE_INT:
			if(event.getThrowableInformation()!=null){
				Log.v(this.getTagLayout().format(event),
						this.getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			}
			else{
				Log.v(this.getTagLayout().format(event),
						this.getLayout().format(event));
			}
			break;
		case Level.WARN_INT:
			if(event.getThrowableInformation()!=null){
				Log.w(this.getTagLayout().format(event),
						this.getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			}
			else{
				Log.w(this.getTagLayout().format(event),
						this.getLayout().format(event));
			}
			break;
		case Level.ERROR_INT:
			if(event.getThrowableInformation()!=null){
				Log.e(this.getTagLayout().format(event),
						this.getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			}
			else{
				Log.e(this.getTagLayout().format(event),
						this.getLayout().format(event));
			}	
			break;
		// FATAL goes to Log.wtf, the most severe Logcat call.
		case Level.FATAL_INT:
			if(event.getThrowableInformation()!=null){
				Log.wtf(this.getTagLayout().format(event),
						this.getLayout().format(event),
						event.getThrowableInformation().getThrowable());
			}
			else{
				Log.wtf(this.getTagLayout().format(event),
						this.getLayout().format(event));
			}		
			break;
		}

	}

	public Layout getTagLayout() {
		return tagLayout;
	}

	public void setTagLayout(Layout tagLayout) {
		this.tagLayout = tagLayout;
	}	
}
