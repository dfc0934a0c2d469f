package PhoneUI;

import dalraNex.Calendario;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen month view for a Calendario model; the day to highlight is captured once at
 * construction, so a session that crosses midnight keeps highlighting the old day.
 */
public class CalendarioGUI implements CommandListener, ApplicazioneBacheca
{
	// Costruttori
	public CalendarioGUI(Bacheca app)
	{   
    	super();
    	
    	// Inizializza i parametri
    	this.app = app;
        mDisplay = Display.getDisplay (app);
        calendario = new Calendario();
        
        // Crea gli elementi dell'interfaccia grafica 
        principale = new myCanvas (this);
        Command ind = new Command("Indietro", Command.BACK, 2); // I due numeri indicano priorita'
        Command exit = new Command("Esci", Command.EXIT, 3);    // 2 ha precedenza su 3
    	        
        // Li aggiunge all'interfaccia grafica
        principale.setTitle("Calendario");
        principale.addCommand (ind);
        principale.addCommand (exit);
        
        // Associa gli handler alle componenti dell'interfaccia grafica
        principale.setCommandListener(this);
        
        // Imposta il giorno corrente
        questoGiorno = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Month and year come from the model rather than from Calendar, so they compare directly
        // with what leggiMese and leggiAnno return after the user browses.
        questoMese = calendario.leggiMese();
        questoAnno = calendario.leggiAnno();
	}
	
	// Metodi
	public void startGUI()
	{
		// Mostra l'interfaccia grafica
		mDisplay.setCurrent(principale);
	}
	
	public int id()
	{
		return 2;
	}
	
	public boolean saveData()
	{
		// Ritorna valore di default, poiche' il calendario non memorizza dati
		return true;
	}
	
	/**
	 * Draws the tile with the weekday abbreviation in the top half and the day number in the
	 * bottom half, each centred horizontally.
	 */
	public int anteprima(Graphics g)
	{
		/* Genera un'anteprima del calendario */
		
		// Ricava il giorno
		Calendar c = Calendar.getInstance();
		String Testo = nomeGiorno(c.get(Calendar.DAY_OF_WEEK));
	    int numero = c.get(Calendar.DAY_OF_MONTH);
	    
	    // Disegna il quadrato
	    int larghezza = g.getClipWidth();
	    int altezza = g.getClipHeight();
	    
	    g.setColor (0xFFFFFF);
	    g.fillRect (0, 0, larghezza, altezza);
	    g.setColor (0);
	    g.drawRect (0, 0, larghezza-1, altezza-1);
	    
	    // Scrive su di esso
	    Font F = g.getFont();
	    // The number starts just below the middle line, so a clip shorter than about two font
	    // heights overlaps the two texts.
	    int settoQuadrato = altezza / 2;
	    int riga1 = larghezza/2 - F.stringWidth(Testo)/2;
	    int riga2 = larghezza/2 - F.stringWidth(numero+"")/2;
	    
	    g.setColor (0xFF0000);
	    g.drawString (Testo, riga1, 2, Graphics.TOP|Graphics.LEFT);
	    g.setColor (0x0000FF);
	    g.drawString (numero+"", riga2, settoQuadrato + 2, Graphics.TOP|Graphics.LEFT);

	    // Ritorna il tempo di cui disegnare di nuovo il quadrato
	    return 24*60*60 - (c.get(Calendar.HOUR_OF_DAY)*60 + c.get(Calendar.MINUTE))*60 - c.get(Calendar.SECOND);
	}
	
	public String nome()
	{
		return "Calendario";
	}

	
	/* *************** METODI PRIVATI *************** */
	
	private String nomeGiorno(int Giorno)
	{   /* Ritorna il nome del giorno della settimana */
		
		// Values outside SUNDAY to SATURDAY fall through to an empty label.
		switch (Giorno)
		{
		    case Calendar.SUNDAY : return "Dom";
		    case Calendar.MONDAY : return "Lun";
		    case Calendar.TUESDAY : return "Mar";
		    case Calendar.WEDNESDAY : return "Mer";
		    case Calendar.THURSDAY : return "Gio";
		    case Calendar.FRIDAY : return "Ven";
		    case Calendar.SATURDAY : return "Sab";
		}
		
		return "";
	}
	
	public void commandAction(Command c, Displayable s)
	{ 
		/* Gestisce i comandi delle GUI */
		// Puo' essere implementato con gli ID
		switch (c.getCommandType())
		{
	    case Command.BACK:
	      app.mainGUI();
	      break;
	
	    case Command.EXIT:
	      // EXIT first reports this widget's id to the board and then still goes back to the main
	      // screen.
	      app.exitApp(this.id());
	      app.mainGUI();
	      break;
		}
	}

	
	/* *************** CLASSI *************** */
	
	private static class myCanvas extends Canvas
    {
		private final CalendarioGUI owner;
		
		// Costruttori
    	public myCanvas(CalendarioGUI owner)
    	{
    		super();
    		this.owner = owner;
    	}
    	
    	// Metodi
		protected void paint(Graphics g)
    	{
    		// Ten grid lines of text are needed plus one line of margin: medium font first, then
    		// small, and if neither fits in eleven line heights the framed borders and titles are
    		// dropped.
    		int i, j;
    		
    		int larghezza = g.getClipWidth();
    		int altezza = g.getClipHeight();
    		
    		// Disegna lo sfondo
    		g.setColor(0xFFFFFF);
			g.fillRect(0, 0, larghezza, altezza);

			// Appronta il font
			Font myMedium = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			Font mySmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

			boolean ombre = true;
			Font myFont = myMedium;
			
			// Verifica la presenza delle ombre
			if (altezza < myFont.getHeight() * 11) {
				myFont = mySmall;
				if (altezza < myFont.getHeight() * 11) ombre = false;
			}
			
			g.setFont(myFont);
			
			// Righe del menu
			int ns = 3;
			// Altezza delle righe e altezza dell'area
			int vgap = myFont.getHeight();
			// With borders the lower settings box gets three text lines, without them two, so the
			// grid area shrinks or grows by one line.
			int areay = altezza - ns*vgap;
			if (!ombre) {
				ns = 2;
				areay = altezza - ns*vgap;
			}
			// Disegna la cornice
			g.setColor(0x717171);
			if (ombre) {
				// Lato superiore
				g.drawLine (5, 5, 10, 5);
				g.drawLine (larghezza-5, 5, larghezza-30, 5);
				// Parte dell'ombra
				g.drawLine(5,5,5,areay);
				g.drawLine(5,areay,larghezza-5,areay);
				g.drawLine(larghezza-5,areay,larghezza-5,5);
				// Titolo
				g.drawString("Calendario", 15,0, Graphics.TOP|Graphics.LEFT);
				// Shifts the origin inside the frame, below the title; the shift is undone after the
				// grid, so every draw in between uses frame-relative coordinates.
				g.translate(10, vgap);
			}

			// Calcola la grandezza delle celle
			int hcarta = (larghezza-20)/7;
			// Seven columns and seven rows: one header row of weekday names plus six week rows.
			// With borders 20 pixels of width and one line of height are kept for the frame.
			int vcarta = (areay-vgap)/7;
			if (!ombre) {
				hcarta = larghezza/7;
				vcarta = areay/7;
			}
			
			// Disegna la riga della settimana
			g.setColor(0xCDCDCD);
			g.fillRect(0,0,hcarta*7,vcarta);
			// Disegna la griglia
			g.setColor(0x000000);
			// Eight lines per direction close seven cells; for example hcarta=30 puts vertical
			// lines at 0, 30, ... 210.
			for (j=0;j<8;j++) {
				g.drawLine(j*hcarta,0,j*hcarta,vcarta*7);
				g.drawLine(0,j*vcarta,hcarta*7,j*vcarta);
			}
						
			// Scrive i nomi dei giorni
			String Giorni[] = {"Lun", "Mar", "Mer", "Gio", "Ven", "Sab", "Dom"};
			// Two-letter names are used when a column is narrower than "Dom", and the horizontal
			// offset is recomputed to match.
			if (hcarta < myFont.stringWidth("Dom")) Giorni = new String[]{"Lu", "Ma", "Me", "Gi", "Ve", "Sa", "Do"};
			int[] matrice = owner.calendario.getMatrice();
			int hpos = hcarta/2-myFont.stringWidth("Dom")/2;
			if (hcarta < myFont.stringWidth("Dom")) hpos = hcarta/2-myFont.stringWidth("Do")/2;
			int vpos = vcarta/2-vgap/2;
			for (j=0; j<7; j++)
				g.drawString(Giorni[j],j*hcarta+hpos,vpos, Graphics.TOP|Graphics.LEFT);
			// Scrive i numeri
			if ((owner.calendario.leggiAnno() == owner.questoAnno) && (owner.calendario.leggiMese() == owner.questoMese)) {
				// Cell j sits in column j%7 and row j/7+1, the +1 skipping the header; zero
				// entries are blank cells. The today box is drawn only while the shown month and
				// year are the current ones.
				for (j=0; j<matrice.length; j++) {
					if (matrice[j] != 0) {
						if (matrice[j] == owner.questoGiorno) {
							g.setColor(0x2895FF);
							g.drawRect(j%7*hcarta+1,(j/7+1)*vcarta+1,hcarta-2,vcarta-2);
							g.setColor(0x000000);
						}
						g.drawString(""+matrice[j],hpos+j%7*hcarta,vpos+(j/7+1)*vcarta, Graphics.TOP|Graphics.LEFT);
					}
				}
			}
			else {
				for (j=0; j<matrice.length; j++)
					if (matrice[j] != 0)
						g.drawString(""+matrice[j],hpos+j%7*hcarta,vpos+(j/7+1)*vcarta,Graphics.TOP|Graphics.LEFT);
			}
			
			
			// Disegna la parte sotto il calendario

			g.translate(-10,-vgap);
			// The origin moves to the top of the settings box, and areay is reused as that box's
			// height.
			g.translate(0, areay);
			areay = altezza-areay-2;
			if (ombre) {
				// Lato superiore
				g.setColor(0x717171);
				g.drawLine (5, 5, 10, 5);
				g.drawLine (larghezza-5, 5, larghezza-30, 5);
				// Parte dell'ombra
				g.drawLine(5,5,5,areay);
				g.drawLine(5,areay,larghezza-5,areay);
				g.drawLine(larghezza-5,areay,larghezza-5,5);
				// Titolo
				g.drawString("Impostazioni ", 15,0, Graphics.TOP|Graphics.LEFT);
			}			
			
			// Scrive le impostazioni sotto 
			g.setColor(0);
			g.drawString("Mese ", 10,vgap, Graphics.TOP|Graphics.LEFT);
			g.drawString("Anno ", 10,vgap*2, Graphics.TOP|Graphics.LEFT);
			
			g.setFont(myFont);
			// Calcola la posizione del testo
			hpos = 0; 
			int vpos1 = vgap; 
			int vpos2 = 2*vgap;
			// Month and year are centred in the room right of the "Mese " label, using "MMMMM" as
			// the label width and "Settembre" as the widest month name, so the arrows keep fixed
			// places whatever month is shown.
			int lung = (larghezza - 20 - myFont.stringWidth("MMMMM"))/2-myFont.stringWidth("Settembre")/2; 
			g.drawString(Calendario.nomeMese(owner.calendario.leggiMese()), hpos+myFont.stringWidth("MMMMM")+lung, vpos1, Graphics.TOP|Graphics.LEFT);
			g.drawString(""+owner.calendario.leggiAnno(), hpos+myFont.stringWidth("MMMMM")+lung, vpos2, Graphics.TOP|Graphics.LEFT);
			
			// Disegna le frecce
			g.setColor(0x2895FF);
			// The first two triangles point left and right on the month line, matching LEFT and
			// RIGHT; the other two point up and down on the year line, matching UP and DOWN.
			g.fillTriangle(hpos+myFont.stringWidth("MMMMM")+lung-vgap/2-1, 3*vgap/2, hpos+myFont.stringWidth("MMMMM")+lung-1, vpos1, hpos+myFont.stringWidth("MMMMM")+lung-1, vpos2);
			g.fillTriangle(hpos+myFont.stringWidth("MMMMM")+lung+myFont.stringWidth("Settembre")+1, vpos1, hpos+myFont.stringWidth("MMMMM")+lung+myFont.stringWidth("Settembre")+1, vpos2, hpos+myFont.stringWidth("MMMMM")+lung+myFont.stringWidth("Settembre")+vgap/2+1, 3*vgap/2);
			g.fillTriangle(hpos+myFont.stringWidth("MMMMM")+lung-vgap-1, vgap*11/4, hpos+myFont.stringWidth("MMMMM")+lung-1, vgap*11/4, hpos+myFont.stringWidth("MMMMM")+lung-vgap/2-1, vgap*9/4);
			g.fillTriangle(hpos+myFont.stringWidth("MMMMM")+lung+1+myFont.stringWidth("Settembre"), vgap*9/4, hpos+myFont.stringWidth("MMMMM")+lung+1+myFont.stringWidth("Settembre")+vgap, vgap*9/4, hpos+myFont.stringWidth("MMMMM")+lung+myFont.stringWidth("Settembre")+vgap/2+1, vgap*11/4);

    	}

		/**
		 * Each arrow key changes the model and repaints; the separate if blocks mean at most one
		 * matches because the game key codes differ.
		 */
		protected void keyPressed(int keyCode)
		{
			// Gestisce i keyCode (le area selezionabili da telefono)
			if (keyCode == getKeyCode(LEFT)) {
				owner.calendario.mesePrecedente();
				owner.principale.repaint();
			}
			if (keyCode == getKeyCode(RIGHT)) {
				owner.calendario.meseSuccessivo();
				owner.principale.repaint();
			}
			if (keyCode == getKeyCode(UP)) {
				owner.calendario.annoPrecedente();
				owner.principale.repaint();
			}
			if (keyCode == getKeyCode(DOWN)) {
				owner.calendario.annoSuccessivo();
				owner.principale.repaint();
			}
		}
    }
	
	/* *************** MEMBRI *************** */

	// Altro
	private Display mDisplay;
	private Bacheca app;
	
	// Componenti GUI
	private myCanvas principale;
	
	// Componenti
	private Calendario calendario;
	private int questoMese;
	private int questoAnno;
	private int questoGiorno;
}
