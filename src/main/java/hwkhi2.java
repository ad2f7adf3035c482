import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

/******************************************************
 * hwkhi2.java
 * Applette affichant une animation où l'on teste
 * l'hypothèse de Hardy-Weinberg à l'aide d'un chi2.
 ******************************************************/

// *************************** Applette ********************************
public class hwkhi2 extends Applet 
{
	static final long serialVersionUID = 180206L;

	dessin D;
	tableau T;
	table TBL;
       
        // Récupère la valeur entière dans le paramètre nom (au moins 1)
        // Si nom ne possède pas une valeur entière, renvoie dfo
	private int gparmi(String nom, int dfo) 
	{
		try 
       		{ dfo=Integer.parseInt(this.getParameter(nom)); }
        	catch (NumberFormatException e) {}
        	catch (NullPointerException e) {}
		// The clamp also applies to the default. Catching NullPointerException covers running from
		// main, where no applet stub supplies parameters.
		return Math.max(dfo, 1);
	} /*gparmi*/

	// Récupère la valeur double dans le paramètre nom (au moins 0)
	// Si nom ne possède pas une valeur double, renvoie dfo
	private double gparmd(String nom, double dfo) 
	{
		try 
       		{dfo=Double.parseDouble(this.getParameter(nom));}
        	catch (NumberFormatException e) {}
        	catch (NullPointerException e) {}
		// Missing or malformed parameters keep dfo. The result is never negative.
		return Math.max(dfo, 0);
	} /*gparmd*/

	// Initialise l'applette : récupère les paramètres et crée les zones
	public void init() 
	{
		this.setFont(new Font("Arial", Font.PLAIN, 10));
		// Récupère les paramètres de la page HTML
		int NGAGA = gparmi("NGAGA", 64 );
		int NGAPA = gparmi("NGAPA", 82 );
		int NPAPA = gparmi("NPAPA", 47 );
		int ndec = gparmi("ndec", 4);

		int nq2pr = gparmi("nq2pr", 500);
		double min=gparmd("min", 0);
		double max=gparmd("max", 15);
		double seuil=gparmd("seuil", 10);
		int nclasses=gparmi("nclasses", 20);

		// T must be built before D. The dessin constructor reads T and TBL through donnees and
		// majvar.
		T = new tableau(nq2pr, NGAGA, NGAPA, NPAPA, ndec);
		TBL = new table(min, max, nclasses, seuil);
		D = new dessin();

		// Place les zones dans l'applette
		setLayout(new BorderLayout());
		add( T,"North");
		add( D,"Center");
		add( TBL,"South");
	} /*init*/

	public String getAppletInfo() 
	{
		return("hwkhi2.java par m. Durand");
	}/*getAppletInfo*/

	// *********************   Zone tableau  *********************************
	protected class tableau extends Panel implements ActionListener 
	{
		static final long serialVersionUID = 180206L;
		// Variables
		double p, q, r;
		int nq2pr, N, NAA, NAa, Naa;
		int arrond;
		double darrond;

		// Contrôles de saisie
		TextField tnq2pr, tNAA, tNAa, tNaa, tarrondi;
		Label lN, lpqr;
		Button simule;

		// mise en page
		GridBagLayout gbl;
		GridBagConstraints gbc;

		private Label ajoutlbl(String valeur) 
		{
			// Déclare un label dans la zone
			Label lab= new Label(valeur);
			lab.setBackground(Color.lightGray);
			gbl.setConstraints(lab, gbc); 
			this.add(lab);
			return lab;
		}/*ajoutlbl*/

		private TextField ajouttf(int valeur) 
		{
			// Déclare un champ texte dans la zone
			TextField tf= new TextField(Integer.toString(valeur));
			gbl.setConstraints(tf, gbc); 
			this.add(tf);
			return tf;
		}/*ajouttf*/

		private TextField ajouttfd(double valeur) 
		{
			// Déclare un champ texte dans la zone
			TextField tf= new TextField(Double.toString(valeur));
			gbl.setConstraints(tf, gbc); 
			this.add(tf);
			return tf;
		}/*ajouttfd*/

		private Button ajoutb(String valeur) 
		{
			// Déclare un bouton dans la zone
			Button b= new Button(valeur);
			b.addActionListener(this);
			gbl.setConstraints(b, gbc);
			this.add(b);
			return b;
		}/*ajoutb*/

		// Construction de la zone avec des valeurs initiales pour
		// nombre de simulations, NAA, NAa, Naa et le
		// nbre de chiffres après la virgule
		public tableau(int n, int NAA, int NAa, int Naa, int arrond) 
		{     
			nq2pr = n;       // Nbre de simulations
			this.NAA = NAA;
			this.NAa = NAa;
			this.Naa = Naa;
			this.N = NAA + NAa + Naa;
			double d2N = 2*N;
			// Squared allele frequency gives the expected Hardy-Weinberg AA frequency. r is the
			// expected aa frequency, and 1-p-r is the expected heterozygous frequency. Defaults:
			// 210/386 ≈ 0.544 gives p ≈ 0.296; 176/386 gives r ≈ 0.208; the middle is ≈ 0.496.
			this.p = (2*NAA + NAa) / d2N;
			this.p = p*p;
			this.r = (2*Naa + NAa) / d2N;
			this.r = r*r;
			this.arrond = arrond;

			// Mise en page
			gbl = new GridBagLayout();
			gbc = new GridBagConstraints();
			this.setLayout(gbl);
      			gbc.fill=GridBagConstraints.BOTH;

			// Déclare les labels et les champs
			ajoutlbl( "nbre de simulations = " );
			tnq2pr=ajouttf( nq2pr);
			ajoutlbl( "; NAA = "); tNAA=ajouttf( NAA);
			ajoutlbl( " NAa = "); tNAa=ajouttf( NAa);
			ajoutlbl( " Naa = "); tNaa=ajouttf( Naa);
			ajoutlbl( " N = "); lN = ajoutlbl( Integer.toString(N));
			lN.setBackground(Color.white);
			if (arrond>=0) darrond = Math.pow(10,arrond);
			ajoutlbl( "; p, q, r : "); 
			this.lpqr = 
				ajoutlbl(sarrondi(p)+", "+sarrondi(1-p-r)+", "+sarrondi(r));
				this.lpqr.setBackground(Color.white);
			ajoutlbl( "; d\u00e9c "); tarrondi=ajouttf(arrond);
			// Le bouton termine la ligne
			gbc.gridwidth=GridBagConstraints.REMAINDER; simule=ajoutb( "simule");
		}/*tableau*/

		private int getvali(TextField tf, int vdefo) 
		{
			int vdef = vdefo;
			try { vdef = Integer.parseInt(tf.getText()); }
			catch (NumberFormatException e){}
			// Rejects zero and negative values. The field is rewritten to show the value actually
			// used.
			if (vdef<=0) vdef=vdefo;
			tf.setText(Integer.toString(vdef));
			return vdef;
		}/*getvali*/

		private double getvald(TextField tf, double vdefo) 
		{
			double vdef = vdefo;
			try 
			{ vdef = new Double(tf.getText()).doubleValue(); }
			catch (NumberFormatException e){}
			// No range check here; the accepted value is written back into the field.
			tf.setText(Double.toString(vdef));
			return vdef;
		}/*getvald*/

		private String sarrondi(double valeur) 
		{
			// arrondi la valeur
			if(arrond>=0) valeur=Math.floor(valeur*darrond+0.5)/darrond;
			return Double.toString(valeur);
		}/*sarrondi*/

		// Intercepte les actions des boutons
		public void actionPerformed(ActionEvent e) 
		{
			if (e.getSource()==simule) 
			{
				// Gestion du nb de classes
				TBL.nclasses = getvali(TBL.tnclasses, TBL.nclasses);
		
				// Gestion de la valeur max
				TBL.max = getvald(TBL.tmax, TBL.max);

				// Gestion de la valeur du seuil (0<seuil<100)
				double vseuil = getvald(TBL.tseuil, TBL.seuil);
				// Only 0 < seuil < 100 is kept. Otherwise the field shows the previous seuil
				// again.
				if (vseuil>0. && vseuil<100.) TBL.seuil = vseuil;
				else TBL.tseuil.setText(Double.toString(TBL.seuil));

				// Gestion des chiffres après la virgule
				try{arrond=Integer.parseInt(tarrondi.getText());}
				catch (NumberFormatException ex){}
				if (arrond>=0) darrond= Math.pow(10,arrond);

				nq2pr = getvali(tnq2pr, nq2pr); // Gestion du nbre de simulations
				// Gestion des NAA, NAa, Naa
				NAA = getvali(tNAA, NAA);
				NAa = getvali(tNAa, NAa);
				Naa = getvali(tNaa, Naa);
				N = NAA + NAa + Naa;
				arrond = getvali(tarrondi, arrond);

				tNAA.setText(Integer.toString(NAA));
				tNAa.setText(Integer.toString(NAa));
				tNaa.setText(Integer.toString(Naa));
				lN.setText(Integer.toString(N));
				double d2N = 2*N;
				p = (2*NAA + NAa) / d2N;
				p *= p;
				r = (2*Naa + NAa) / d2N;
				r *= r;
				lpqr.setText( sarrondi(p)+", "+sarrondi(1-p-r)+", "+sarrondi(r) );

				TBL.ta.setText("SIMULATION EN COURS ...");

				// donnees reads T's counts and nq2pr, so they must be updated first. D.init then
				// reloads the bounds and nclasses from TBL.
				D.don = new donnees();
				D.init();

				D.retrace = TBL.retrace = true;
				D.repaint();
				TBL.repaint();
			}/*b==simule*/
		}/*actionPerformed*/
	}/*tableau*/

	// *********************  Classe zone de dessin **********************************
	protected class dessin extends Canvas {
		static final long serialVersionUID = 180206L;
		Image img;
		Graphics g;
		int w, h, hmax, nclasses, nvaleurs, nval;
		int histogramme[];
		double ref[], min, max, dv, med, seuil, moy, variance;
		boolean retrace, tok;
		String surl, message;

		// Données simulées
		donnees don;

		private void majvar() 
		{
			min = TBL.min;
			max = TBL.max;
			nclasses = TBL.nclasses;
			seuil = TBL.seuil;
			nvaleurs = T.nq2pr;
			nval = T.N;
		}/*majvar*/

		public dessin() 
		{
			// Initialise les données
			don = new donnees();
			// Marque les données comme non encore simulées
			for (int i=0;i<don.valeurs.length;i++) don.valeurs[i] = -1;
			tok = true;
			init();
		} /*dessin*/
      		private void init()
		{
			majvar();
			// Arrays only grow, so their length may exceed nclasses. Loops stop at nclasses.
			if (histogramme==null || nclasses>histogramme.length) {
				histogramme = new int[nclasses];
				ref = new double[nclasses];
			} 
			for (int i=0;i<nclasses;i++) 
			{
				histogramme[i] = 0;
				// Classes are equal-width intervals of (max-min)/nclasses starting at min.
				ref[i] = min + i*(max-min)/nclasses;
			}
			hmax = 0;
		} /*init*/

		// Dessin de l'histogramme
		public void update(Graphics g) { paint(g); } /*update*/

		public void message(Graphics g, String s) {
			g.setColor(Color.black);
			g.drawString(s,10,10);
		} /*message*/

		// Dessin de l'histogramme seul
		private void painthisto(Graphics g) 
		{
			g.setColor(Color.black);
			g.drawRect(0,0,w-1,h-1);

			g.setColor(Color.blue);
			int largeur = w/nclasses;
			// Leaves 100 pixels above the tallest bar for the text lines.
			double coef = (double)(h-100) / hmax;

			for (int i=0;i<nclasses;i++) 
			{
				int valeur = (int)(coef * histogramme[i]);
				g.drawRect(largeur*i,h-valeur-1,largeur,valeur+1);
			} /*for*/
			g.setColor(Color.black);
			int y = h - (int)(coef * hmax) - 1;
			g.drawString(Integer.toString(hmax), 0, y);
			g.drawLine(20, y, 40, y);
		} /*painthisto*/

		public void paint(Graphics gr) 
		{
			// Premier passage
			if (img==null || w!=this.getSize().width || h!=this.getSize().height) 
			{
				w = this.getSize().width;
				h = this.getSize().height;
				img=createImage(w,h);
				g=img.getGraphics();
				// Dessine un fond blanc
				g.setColor(Color.white);
				g.fillRect(0,0,w,h);
				// Force la table à se réafficher
				if (TBL!=null) TBL.retrace = true;
			} /*if*/
			// Calcule s'il le faut l'histogramme
			if (retrace) 
			{
				int i, j;

				retrace = false;
				hmax = 0;
				// Efface l'ancien histogramme
				g.setColor(Color.white);
				g.fillRect(0,0,w,h);
				variance = 0; moy = 0; med = 0; dv = 0;
				for (i=0;i<don.valeurs.length;i++) 
				{
					// Récupère la valeur simulée
					dv = don.valeurs[i];

					// Actualise moy, variance..
					moy += dv;
					variance += dv*dv;

					// Si la valeur en entrée est acceptable ( >=min & < max )
					if (dv>=min && dv<max) 
					{
						j=0;
						// Recherche la classe de la valeur
						while (j<nclasses && dv>=ref[j]) j++;
						j--;

						// Actualise
						histogramme[j]++;

						// Actualise le max
						if (histogramme[j]>hmax) hmax = histogramme[j];
					} /*if*/
					// S'il le faut, trace l'histogramme
					if (tok) 
					{
						// Efface l'ancien histogramme
						g.setColor(Color.white);
						g.fillRect(0,0,w,h);
						painthisto(g);
						gr.drawImage(img, 0,0,this);
					} /*if*/
				} /*for*/
				tok = true;
			} /*if*/

			// Toujours dessiner le cadre
			g.setColor(Color.black);
			g.drawRect(0,0,w-1,h-1);

			// Affiche les résultats si les données ont été simulées
			if (don.valeurs[0]!=-1) 
			{
				// Efface l'image
				g.setColor(Color.white);
				g.fillRect(0,0,w,h);

				// Affiche l'histogramme
				painthisto(g); 

				// Trie la liste (permet d'obtenir médiane, seuil et min max)
				qsort(0, don.valeurs.length-1);
				// Calcule la médiane
				int imed = (don.valeurs.length/2)-1;

				if (don.valeurs.length%2==0) med = (don.valeurs[imed]+don.valeurs[imed+1])/2; 
				else med = don.valeurs[imed+1];

				g.drawString("m\u00e9diane = "+med,50,20);
	
				// Affiche la moyenne, la variance
				double moyenne = moy / don.valeurs.length;
				// Population variance, computed as the mean of squares minus the squared mean.
				double vvariance = variance / don.valeurs.length - moyenne*moyenne;
				g.drawString("moyenne = "+T.sarrondi(moyenne)+" variance = "+vvariance,50,10);

				// Affiche la médiane
				g.setColor(Color.yellow);
				// Value-to-pixel mapping: x = w·(v-min)/(max-min).
				int lemed = (int)(w * (med-min) / (max-min));
				g.drawLine( lemed, 0, lemed, h);

				// Calcule les valeurs au seuil
				int i = (int)(don.valeurs.length*seuil/100) -1;
				int j = don.valeurs.length - i -2;
				if (i<0) i=0;
				if (j>=don.valeurs.length) j=don.valeurs.length-1;
				double vseuil = don.valeurs[i];
				double vmax = don.valeurs[j];

				// Affiche la limite du seuil
				g.setColor(Color.red);
				int lemax = (int)(w * (vmax-min) / (max-min));
				g.drawLine( lemax, 0, lemax, h);

				// Observed N d² from the entered counts, as in donnees. With the defaults 64, 82,
				// 47: (12032 − 6724) / (210 · 176) ≈ 0.1436; squared times 193 ≈ 3.98. The
				// products are int, so the counts must stay small enough that 4·NAA·Naa fits in an
				// int.
				double khi2 = (double)(4*T.NAA*T.Naa-T.NAa*T.NAa)/((2*T.NAA+T.NAa)*(2*T.Naa+T.NAa));
				khi2 *= khi2*T.N;
				int lekhi2 = (int)(w * (khi2-min) / (max-min));
				g.setColor(Color.green);
				g.drawLine( lekhi2, 0, lekhi2, h);

				// Affiche les valeurs du 'seuil'
				g.setColor(Color.black);
				g.drawString("Nd^2obs = "+khi2,50,40);
				g.drawString("seuil \u00e0 "+seuil+"% : "+vmax,50,30);
				g.drawString(Double.toString(min),5,h-2);

				// Affiche les valeurs min et max
				String str=Double.toString(max);
				g.drawString(str,w-str.length()*8,h-2);
			} /*if don.valeurs[0]!=-1*/

			// Réaffiche l'histogramme
			gr.drawImage(img, 0,0,this);
		} /*paint*/

		private void qsort(int start, int end) 
		{
			int left = start;
			int right = end;

			if (end > start) 
			{
				int median = (start+end)/2;
				double pivot = don.valeurs[median];

				while (left <= right) 
				{
					while ((left < end) && (don.valeurs[left] < pivot)) left++;
					while ((right > start) && (don.valeurs[right] > pivot)) right--;

					if (left <= right) 
					{
						double temp = don.valeurs[left];
						don.valeurs[left] = don.valeurs[right];
						don.valeurs[right] = temp;
						left++;
						right--;
					}/*if left<=right*/
				}/*while*/
				if (start < right) qsort(start, right);
				if (left < end) qsort(left, end);
			}/*if end>start*/
		}/*qsort*/
	}/*classe dessin*/

	// *********************  Classe table **********************************
	protected class table extends Panel implements ActionListener {
		static final long serialVersionUID = 180206L;
		TextArea ta;
		int nclasses;
		double min,max;
		double seuil;
		boolean retrace;

		// Controles de saisie
		TextField tnclasses,tmax,tseuil;
		Button ok;

		// mise en page
		GridBagLayout gbl; 
		GridBagConstraints gbc;

		/**
		 * Only sets the constraints; the caller adds the label.
		 */
		private Label ajoutlbl(String valeur) {
            // Déclare un label
			Label lab= new Label(valeur); 
			lab.setBackground(Color.lightGray);
			gbl.setConstraints(lab, gbc);
			return lab;
		}/*ajoutlbl*/

		private TextField ajouttf(int valeur) {
            // Déclare un champ texte dans la zone
			TextField tf= new TextField(Integer.toString(valeur));
			gbl.setConstraints(tf, gbc);
			add(tf);
			return tf;
		}/*ajouttf*/

		private TextField ajoutd(double valeur) {
            // Déclare un champ texte
			TextField tf= new TextField(Double.toString(valeur));
			gbl.setConstraints(tf, gbc);
			return tf;
		}/*ajoutd*/

		public table(double min, double max, int nclasses, double seuil) {
            // Construction de la zone
			this.min = min;
			this.max = max;
			this.nclasses = nclasses;
			this.seuil = seuil;
			gbl = new GridBagLayout();
			gbc = new GridBagConstraints();
			this.setLayout(gbl);      
			this.setBackground(Color.lightGray);
			gbc.fill=GridBagConstraints.HORIZONTAL;
         		gbc.weightx=1.0;
			// Déclare les labels et les champs
			add(tnclasses=ajouttf(nclasses));
			gbl.setConstraints(tnclasses, gbc);
			add(ajoutlbl(" classes; max = "));
			add(tmax=ajoutd(max));
			add(ajoutlbl(" seuil = "));
			add(tseuil=ajoutd(seuil));
			add(ajoutlbl(" % "));
			add(ok=new Button("Ok"));
			ok.addActionListener(this);
			gbc.gridwidth=GridBagConstraints.REMAINDER;
			gbl.setConstraints(ok, gbc);
			add(ta=new TextArea("",3,50,TextArea.SCROLLBARS_HORIZONTAL_ONLY));
			gbc.gridwidth=GridBagConstraints.REMAINDER;
			gbc.gridheight=0;
			gbl.setConstraints(ta, gbc);
			retrace=false;
		} /*table*/

		public void paint(Graphics g) {
			if (retrace) {
				retrace=false;
				String s = "";
				int i;
				for (i=0;i<nclasses;i++) {
					// One column per class, [lower;upper[, followed by a line of counts,
					// tab-separated.
					s += "[" + T.sarrondi(D.ref[i]) + ";" + T.sarrondi(D.min + ((D.max-D.min)*(i+1)/D.nclasses)) + "[\t";
				} /*for*/
				s += '\n';
				for (i=0;i<nclasses;i++) 
					s += Integer.toString(D.histogramme[i]) + '\t';
				ta.setText(s);
			} /*if*/
		} /*paint*/

		private int getvali(TextField tf, int vdefo) {
			int vdef = vdefo;
			try {vdef=Integer.parseInt(tf.getText());}
			catch (NumberFormatException e) {}
			if (vdef<=0) vdef=vdefo;
			tf.setText(Integer.toString(vdef));
			return vdef;
		} /*getvali*/

		private double getvald(TextField tf, double vdefo) {
			double vdef = vdefo;
			try {vdef=(new Double(tf.getText())).doubleValue();}
			catch (NumberFormatException e) {}
			tf.setText(Double.toString(vdef));
			return vdef;
		} /*getvald*/

		public void actionPerformed(ActionEvent e) {
			// Intercepte les actions des boutons
			if (e.getSource()==ok) {
				// Gère le nb de classes
				nclasses=getvali(tnclasses, nclasses);
				// Gère le max
				max=getvald(tmax, max);
				// Gère le seuil
				double vseuil = getvald(tseuil, seuil);
				if (vseuil>0. && vseuil<100.) seuil = vseuil;
				else tseuil.setText(Double.toString(seuil));
				D.init();
				// The data are unchanged, so the histogram is rebuilt without the animation.
				D.tok=false;
				D.retrace=retrace=true;
				D.repaint();
				repaint();
			} /*b==ok*/
		} /*actionPerformed*/
	} /*classe table*/

	// *********************  Classe donnees **********************************
	protected class donnees {
		static final long serialVersionUID = 180206L;
		double[] valeurs;
		// Simule nq2pr échantillons de N individus et calcule N d^2 pour chacun
		public donnees() {
			int nq2pr = T.nq2pr; // Nbre de valeurs à considérer
			int NTOT = T.N;
			// Crée un random 
			Random rand = new Random();
			// Crée un vecteur de double de taille nq2pr
			valeurs = new double[nq2pr];

			// Calcule la fréquence allélique "A"
			double p = (double)(2*T.NAA + T.NAa) / (2*NTOT);
			// Lance nq2pr simulations
			for (int i=0; i<nq2pr; i++) 
			{
				// Tire les deux allèles de chaque individu
				int NAA=0, NAa=0, Naa=0;
				for (int j=0;j<NTOT;j++) 
				{
					double r=rand.nextDouble();
					double s=rand.nextDouble();
					// Each individual draws two alleles independently, each being A with
					// probability p. Both below p gives AA, both above gives aa, and any other
					// draw is counted as heterozygous.
					if (r<p && s<p) NAA++;
					else if (r>p && s>p) Naa++;
					else NAa++;
				} /* pour chaque individu*/

				// Calcule N d^2 de l'échantillon
				double x2 = (double)(4*NAA*Naa-NAa*NAa) / ((2*NAA+NAa)*(2*Naa+NAa));
				x2 *= x2*NTOT;
				// Un seul allèle dans l'échantillon (0/0) : N d^2 nul
				if (NAA==NTOT || Naa==NTOT) x2 = 0.;

				// Stocke le résultat de la simulation
				valeurs[i] = x2;
			} /*chaque simulation*/
		} /*donnees*/
	} /*donnees*/

	// ********************* Applette en application Java ******************************
	protected static final class fermer extends WindowAdapter 
	{ 
		/**
		 * Closing the window ends the program when it is run as an application.
		 */
		public void windowClosing(WindowEvent event) { System.exit(0); } 
	} /*fermer*/

	public static void main(String args[]) 
	{
		hwkhi2 lhwkhi = new hwkhi2();
		lhwkhi.init();
		lhwkhi.start();

		Frame f = new Frame("hwkhi2");
		f.addWindowListener( new fermer() );
		f.add(lhwkhi);
		f.setSize(800,400);
		f.setVisible(true);
	}/*main*/
}/*hwkhi2*/
