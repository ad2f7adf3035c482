import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.*;

/******************************************************
 * testhwkhi2.java
 * Tests de hwkhi2 lancé par son main(), utilisé comme
 * le ferait un utilisateur : champs, boutons, résultats.
 ******************************************************/
public class testhwkhi2 
{
	hwkhi2 A;

	// Lance le programme et retrouve l'applette dans sa fenêtre
	private void lance() 
	{
		hwkhi2.main(new String[0]);
		Frame f[] = Frame.getFrames();
		// Assumes the frame opened by main is last in getFrames() and holds the applet as its
		// first component.
		A = (hwkhi2)f[f.length-1].getComponent(0);
	}/*lance*/

	@AfterEach
	void ferme() { for (Frame f : Frame.getFrames()) f.dispose(); } /*ferme*/

	// Presse le bouton puis laisse le dessin et la table se tracer
	private void presse(Button b) throws Exception 
	{
		// Runs on the AWT event thread and waits; painting is called directly so the table text
		// exists before ligne() reads it.
		EventQueue.invokeAndWait(() -> {
			b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
			A.D.update(A.D.getGraphics());
			A.TBL.paint(A.TBL.getGraphics());
		});
	}/*presse*/

	// Classes [a;b[ puis effectifs, lus dans la zone de texte du bas
	private String[] ligne(int i) { return A.TBL.ta.getText().split("\n")[i].split("\t"); } /*ligne*/

	private int somme() 
	{
		int s = 0;
		for (String n : ligne(1)) s += Integer.parseInt(n);
		return s;
	}/*somme*/

	// Nbre de valeurs simulées dans [0;max[
	private int dans(double max) 
	{
		int n = 0;
		// Half-open like the classes: a value equal to max is not counted.
		for (double v : A.D.don.valeurs) if (v>=0 && v<max) n++;
		return n;
	}/*dans*/

	@Test
	void demarre() 
	{
		lance();
		Frame f = (Frame)A.getParent();
		assertTrue(f.isVisible());
		assertEquals("hwkhi2 800x400", f.getTitle()+" "+f.getWidth()+"x"+f.getHeight());
		// N is 64+82+47 = 193.
		assertEquals("500 64 82 47 193 4", A.T.tnq2pr.getText()+" "+A.T.tNAA.getText()+" "+A.T.tNAa.getText()
			+" "+A.T.tNaa.getText()+" "+A.T.lN.getText()+" "+A.T.tarrondi.getText());
		// p = (2×64+82)/(2×193) = 210/386 ≈ 0.544, q ≈ 0.456: p² ≈ 0.296, 2pq ≈ 0.4961, q² ≈
		// 0.2079.
		assertEquals("0.296, 0.4961, 0.2079", A.T.lpqr.getText());
		assertEquals("20 15.0 10.0", A.TBL.tnclasses.getText()+" "+A.TBL.tmax.getText()+" "+A.TBL.tseuil.getText());
	}/*demarre*/

	@Test
	void simule() throws Exception 
	{
		lance();
		A.T.tnq2pr.setText("300");
		A.T.tNAA.setText("30");
		presse(A.T.simule);
		assertEquals("159", A.T.lN.getText());
		assertEquals(300, A.D.don.valeurs.length);
		assertEquals(20, ligne(0).length);
		// Only values in [0;15[ are classed, so the counts need not reach 300.
		assertEquals(dans(15), somme());
		// N = 3 : des échantillons n'ont qu'un allèle, leur N d^2 est nul et classé
		A.T.tNAA.setText("1");
		A.T.tNAa.setText("1");
		A.T.tNaa.setText("1");
		presse(A.T.simule);
		assertEquals(300, somme());
	}/*simule*/

	@Test
	void reclasse() throws Exception 
	{
		lance();
		presse(A.T.simule);
		// A copy, since comparing the array with itself would always pass.
		double v[] = A.D.don.valeurs.clone();
		A.TBL.tnclasses.setText("5");
		A.TBL.tmax.setText("4");
		presse(A.TBL.ok);
		assertArrayEquals(v, A.D.don.valeurs);
		assertEquals(5, ligne(0).length);
		assertEquals("[0.0;0.8[", ligne(0)[0]);
		assertEquals(dans(4), somme());
	}/*reclasse*/

	// Un nbre vide ou <= 0 garde sa valeur précédente, réécrite dans le champ
	@Test
	void entiers() throws Exception 
	{
		lance();
		A.T.tnq2pr.setText("");
		A.T.tNAA.setText("0");
		A.T.tNaa.setText("-5");
		A.TBL.tnclasses.setText("x");
		presse(A.T.simule);
		assertEquals("500 64 47 20", A.T.tnq2pr.getText()+" "+A.T.tNAA.getText()+" "+A.T.tNaa.getText()+" "+A.TBL.tnclasses.getText());
		assertEquals(500, A.D.don.valeurs.length);
		A.TBL.tnclasses.setText("0");
		presse(A.TBL.ok);
		assertEquals("20", A.TBL.tnclasses.getText());
		assertEquals(20, ligne(0).length);
	}/*entiers*/

	// Un seuil hors de ]0;100[ est refusé et son champ rétabli
	@Test
	void seuil() throws Exception 
	{
		lance();
		A.TBL.tseuil.setText("100");
		// The simulate button also checks the threshold; 100 lies outside ]0;100[.
		presse(A.T.simule);
		assertEquals("10.0", A.TBL.tseuil.getText());
		A.TBL.tseuil.setText("0");
		presse(A.TBL.ok);
		assertEquals("10.0", A.TBL.tseuil.getText());
		A.TBL.tseuil.setText("5");
		presse(A.TBL.ok);
		assertEquals(5, A.D.seuil);
	}/*seuil*/

	// Bornes des classes : [a;b[, la valeur max hors de l'histogramme
	@Test
	void bornes() throws Exception 
	{
		lance();
		presse(A.T.simule);
		A.D.don.valeurs = new double[] {0, 0.8, 1.5, 3.99, 4, 7.2};
		A.TBL.tnclasses.setText("5");
		A.TBL.tmax.setText("4");
		presse(A.TBL.ok);
		// Width 4/5 = 0.8: 0 goes to the first class, 0.8 and 1.5 to [0.8;1.6[, 3.99 to the last;
		// 4 and 7.2 reach max and are left out.
		assertArrayEquals(new String[] {"1", "2", "0", "0", "1"}, ligne(1));
		assertEquals("[3.2;4.0[", ligne(0)[4]);
		// Median of all six values, those past max included: (1.5+3.99)/2.
		assertEquals(2.745, A.D.med, 1e-9);
	}/*bornes*/

	// Paramètres de la page : un mauvais max garde son défaut, nq2pr au moins 1
	@Test
	void parametres() 
	{
		// 10+50+10 gives N = 70; "abc" keeps the default max 15 and nq2pr 0 is raised to 1.
		Map<String, String> p = Map.of("NGAGA", "10", "NGAPA", "50", "NPAPA", "10", "nclasses", "5", "max", "abc", "nq2pr", "0");
		hwkhi2 a = new hwkhi2();
		a.setStub(new AppletStub() {
			public String getParameter(String nom) { return p.get(nom); }
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int largeur, int hauteur) {}
		});
		a.init();
		assertEquals(70, a.T.N);
		assertEquals(5, a.TBL.nclasses);
		assertEquals(15, a.TBL.max);
		assertEquals(1, a.T.nq2pr);
	}/*parametres*/
}/*testhwkhi2*/
