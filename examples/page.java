/******************************************************
 * page.java
 * Tient lieu de l'hôte de la page HTML (navigateur ou
 * appletviewer, absents des JDK actuels) : les arguments
 * nom=valeur sont les <param> de la page, remis à hwkhi2.
 ******************************************************/
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

public class page implements AppletStub 
{
	HashMap<String, String> parametres = new HashMap<String, String>();

	// Paramètres de la page
	public String getParameter(String nom) { return parametres.get(nom); }

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int largeur, int hauteur) {}

	public static void main(String args[]) 
	{
		page lpage = new page();
		for (String a : args) 
		{
			int i = a.indexOf('=');
			// Arguments with no '=' or starting with it are ignored; the value keeps all after the
			// first '=', so "a=b=c" gives a → "b=c".
			if (i>0) lpage.parametres.put(a.substring(0, i), a.substring(i+1));
		}
		hwkhi2 lhwkhi = new hwkhi2();
		// The stub must be set before init(), which reads the page parameters through it.
		lhwkhi.setStub(lpage);
		lhwkhi.init();
		lhwkhi.start();

		Frame f = new Frame("hwkhi2");
		f.addWindowListener( new WindowAdapter() {
			// Closing the window ends the whole JVM.
			public void windowClosing(WindowEvent event) { System.exit(0); } 
		});
		f.add(lhwkhi);
		f.setSize(800,400);
		f.setVisible(true);
	}/*main*/
}/*page*/
