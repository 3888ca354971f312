/*
 * Hosts an applet in a standalone window by acting as both its stub and its context. The
 * constructor sizes the window, adds the applet, points its stub here and clears its applet flag,
 * then calls init, shows the window and calls start, in that order. Both base URLs are parsed from
 * the shared static serverURL, parameter lookups give empty text, and the remaining context
 * services return null or do nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

final class AppletFrame extends Frame
	implements AppletStub, AppletContext 
{
	
	/**
	 * Shared static string that both base-URL methods parse on every call, so a change to it
	 * affects what the hosted applet sees as its base.
	 */
	public static String serverURL = new String("http://127.0.0.1");

	public final boolean handleEvent(Event e)
	{
		// Closing the window ends the whole process rather than just hiding the frame.
		if (e.id == Event.WINDOW_DESTROY)
			System.exit(0);
		return super.handleEvent(e);
	} 

//	AppletStub methods
	public final boolean isActive()
		{ return true; }

	public final URL getDocumentBase()
	{
		URL url = null;
		try
		{
			// If serverURL cannot be parsed, the stack trace is printed and null is returned, so
			// callers get a null base.
			url = new URL(serverURL);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		return url;
	}

	public final URL getCodeBase()
	{
		URL url = null;
		try
		{
			url = new URL(serverURL);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		return url;
	}


	/**
	 * Every lookup yields empty text rather than null, so the applet's empty-string checks decide
	 * its defaults when it runs this way.
	 */
	public final String getParameter(String szName)
		{ return ""; }

	public final AppletContext getAppletContext()
		{ return this; }

	public final void appletResize(int width, int height)
		{ resize(width, height); }

//	AppletContext methods
	public final AudioClip getAudioClip(URL url)
		{ return null; }

	public final Image getImage(URL url)
		{ return null; }

	public final Applet getApplet(String name)
		{ return null; }

	public final Enumeration getApplets()
		{ return null; }

	public final void showDocument(URL url)
		{}

	public final void showDocument(URL url, String target)
		{}

	public final void showStatus(String status)
		{}

	public final void setStream(String key, java.io.InputStream stream)
		{}

	public final java.io.InputStream getStream(String key)
		{ return null; }

	public final java.util.Iterator getStreamKeys()
		{ return null; }

	public AppletFrame(DBSample applet, int width, int height, String args[])
	{
		setTitle(applet.getClass().getName());
		resize(width, height);
		add("Center", applet);
		resize(width, height);
		applet.setStub(this);
		// Cleared before init so the applet creates its peers through this enclosing frame instead
		// of on itself.
		applet.m_fApplet = false;
		applet.init();
		show();
		applet.start();
	}
}
