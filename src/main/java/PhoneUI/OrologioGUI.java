package PhoneUI;

import dalraNex.Orologio;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Analog clock widget; a Timer repaints it every second while it is shown.
 */
public class OrologioGUI implements CommandListener, ApplicazioneBacheca
{
	// Costruttori
	public OrologioGUI(Bacheca app)
	{   
    	super();
    	
    	// Inizializza i parametri
    	this.app = app;
        mDisplay = Display.getDisplay (app);
        orologio = new Orologio();
        
        // Crea gli elementi dell'interfaccia grafica 
        principale = new myCanvas (this);
        Command ind = new Command("Indietro", Command.BACK, 2); // I due numeri indicano priorita'
        Command exit = new Command("Esci", Command.EXIT, 3);    // 2 ha precedenza su 3
    	        
        // Li aggiunge all'interfaccia grafica
        principale.setTitle("Ora");
        principale.addCommand (ind);
        principale.addCommand (exit);
        
        // Associa gli handler alle componenti dell'interfaccia grafica
        principale.setCommandListener(this);
	}
	
	// Metodi
	public void startGUI()
	{
		// Mostra l'interfaccia grafica
		mDisplay.setCurrent(principale);
		
		// Aggiorna l'orologio
        t = new Timer();
        
        TimerTask display = new MyTimerTask(principale);
        // The timer is created on every startGUI and is cancelled only by the BACK or EXIT
        // commands.
        t.schedule(display,1000, 1000);                
	}
	
	public int id()
	{
		return 3;
	}
	
	public boolean saveData()
	{
		// Ritorna valore di default, poiche' l'orologio non memorizza dati
		return true;	
	}
	
	public String nome()
	{
		return "Orologio";
	}
	
	public int anteprima(Graphics g)
	{
		/* Genera un'anteprima dell'orologio */
		
		// Disegna il quadrato
	    int larghezza = g.getClipWidth();
	    int altezza = g.getClipHeight();
	    
	    g.setColor (0xFFFFFF);
	    g.fillRect (0, 0, larghezza, altezza);
	    g.setColor (0);
	    g.drawRect (0, 0, larghezza-1, altezza-1);
	    
	    // Scrive l'orario
	    orologio.aggiorna();
	    int ore = orologio.ore();
	    int minuti = orologio.minuti();
	  
	    Font F = g.getFont();
	    String tempo = ""+ore+":"+(minuti < 10 ? "0" : "")+minuti;
	    
	    // Se non entra, riduce la grandezza del carattere
	    if (F.stringWidth("88:88") > larghezza) {
		    F = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		    g.setFont(F);
	    }
	    
	    // Stampa la stringa
	    g.drawString(tempo, larghezza/2-F.stringWidth(tempo)/2, altezza/2 - F.getHeight()/2, Graphics.TOP|Graphics.LEFT);

	    // Ritorna il tempo di cui disegnare di nuovo il quadrato
	    return 60-orologio.secondi();
	}
	
	public void commandAction(Command c, Displayable s)
	{ 
		/* Gestisce i comandi delle GUI */
		// Puo' essere implementato con gli ID
		switch (c.getCommandType())
		{
	    case Command.BACK:
	      app.mainGUI();
	      t.cancel();
	      break;
	
	    case Command.EXIT:
	      t.cancel();
	      app.exitApp(this.id());
	      app.mainGUI();
	      break;
		}
	}

	
	/* *************** CLASSI *************** */
	
	private static class MyTimerTask extends TimerTask
    {
		// Costruttori
		public MyTimerTask(Canvas canvas)
		{
			super();
			this.canvas = canvas;
		}
		
		// Metodi
		public void run()
        {
			canvas.repaint();
        }

		
		/* *************** MEMBRI *************** */
		
    	private Canvas canvas;

    }
	
	private static class myCanvas extends Canvas
    {
		private final OrologioGUI owner;
		
		// Costruttori
    	public myCanvas(OrologioGUI owner)
    	{
    		super();
    		this.owner = owner;
    	}
    	
    	// Metodi
		protected void paint(Graphics g)
    	{
    		// Hands are scaled for a fixed face 110 pixels across, centred on the canvas; the clip
    		// below keeps drawing inside that square.
    		int rad = 55;
    		int larghezza = g.getClipWidth();
    		int altezza = g.getClipHeight();
    		
    		int origx = larghezza/2-rad;
    		int origy = altezza/2-rad;
    		
    		// Disegna lo sfondo
    		g.setColor(0x5186E1);
			g.fillRect(0, 0, larghezza, altezza);

			// Disegna l'orologio
			g.setClip(origx, origy, 2*rad, 2*rad);
			
			Image img = null;
			try {
				// If loading the image fails, img stays null and only the hands are drawn.
				img = Image.createImage("/images/Orologio.PNG");
			} catch (IOException e) {
                e.printStackTrace();
            }

			if (img != null) g.drawImage(img, origx, origy, Graphics.TOP|Graphics.LEFT);

			// MINUTI
			
			owner.orologio.aggiorna();
			int[] px = new int[3]; // Posizioni
			int[] py = new int[3];
			// The tip lies 44 pixels out along angle m*6 degrees: x uses sin(m), and y uses
			// sin(m-15), which equals -cos, so minute 0 points up. The two base points sit 4
			// pixels off at plus and minus 90 degrees.
			px[1] = 44*owner.sin60(owner.orologio.minuti())/1000+origx+rad;
			py[1] = 44*owner.sin60((owner.orologio.minuti() - 15 + 60) % 60)/1000+origy+rad;
			px[0] = 4*owner.sin60((owner.orologio.minuti() - 15 + 60) % 60)/1000+origx+rad;
			py[0] = 4*owner.sin60((owner.orologio.minuti() - 30 + 60) % 60)/1000+origy+rad;
			px[2] = 4*owner.sin60((owner.orologio.minuti() + 15 + 60) % 60)/1000+origx+rad;
			py[2] = 4*owner.sin60(owner.orologio.minuti())/1000+origy+rad;
			
			g.setColor(0);
			g.fillTriangle(px[0],py[0],px[1],py[1],px[2],py[2]);
			
			// ORE
			if (owner.orologio.minuti() < 30) {

				// ore()*5 maps hours onto the 60 ticks; for example hour 3 gives tick 15, pointing
				// right. The % 60 keeps the index inside the table.
				px[1] = 32*owner.sin60(owner.orologio.ore() * 5 % 60)/1000+origx+rad;
				py[1] = 32*owner.sin60((owner.orologio.ore() * 5 - 15 + 60) % 60)/1000+origy+rad;
				px[0] = 4*owner.sin60((owner.orologio.ore() * 5 - 15 + 60) % 60)/1000+origx+rad;
				py[0] = 4*owner.sin60((owner.orologio.ore() * 5 - 30 + 60) % 60)/1000+origy+rad;
				px[2] = 4*owner.sin60((owner.orologio.ore() * 5 + 15 + 60) % 60)/1000+origx+rad;
				py[2] = 4*owner.sin60(owner.orologio.ore() * 5 % 60)/1000+origy+rad;
				
			}
			else {
				
				// Corretivo
				px[1] = 32*owner.sin60((owner.orologio.ore() * 5 + 3) % 60)/1000+origx+rad;
				// From half past onward the hour hand is moved on 3 ticks, half of the 6 ticks
				// between hours, so it points between the two hours.
				py[1] = 32*owner.sin60((owner.orologio.ore() * 5 - 15 + 63) % 60)/1000+origy+rad;
				px[0] = 4*owner.sin60((owner.orologio.ore() * 5 - 15 + 63) % 60)/1000+origx+rad;
				py[0] = 4*owner.sin60((owner.orologio.ore() * 5 - 30 + 63) % 60)/1000+origy+rad;
				px[2] = 4*owner.sin60((owner.orologio.ore() * 5 + 15 + 63) % 60)/1000+origx+rad;
				py[2] = 4*owner.sin60((owner.orologio.ore() * 5 + 3) % 60)/1000+origy+rad;
				
			}

			g.fillTriangle(px[0],py[0],px[1],py[1],px[2],py[2]);
			
			// Disegna il punto al centro
			g.fillRoundRect(origx+rad-4, origy+rad-4,8, 8, 8, 8);
			g.setColor(0xff0000);
			g.fillRoundRect(origx+rad-2, origy+rad-2, 4, 4, 4, 4);
			
			// SECONDI
			px[1] = 40*owner.sin60(owner.orologio.secondi())/1000+origx+rad;
			py[1] = 40*owner.sin60((owner.orologio.secondi() - 15 + 60) % 60)/1000+origy+rad;

			g.drawLine(origx+rad, origy+rad, px[1], py[1]);
			
    	}
    }
	
	/* *************** METODI PRIVATI *************** */

	private int sin60(int k)
	{
		// 1000*sin(k*6 gradi): una voce per ciascuna delle 60 tacche del quadrante
		int[] c = {0,104,208,309,407,500,588,669,743,809,866,913,951,978,994,1000,994,978,951,913,866,809,743,669,588,500,407,309,208,104,0,-104,-208,-309,-407,-500,-588,-669,-743,-809,-866,-913,-951,-978,-994,-1000,-994,-978,-951,-913,-866,-809,-743,-669,-588,-500,-407,-309,-208,-104};
		// k must be between 0 and 59; callers add 60 before % 60 so that negative offsets stay in
		// range.
		return c[k];

	}
	
	/* *************** MEMBRI *************** */

	// Altro
	private Display mDisplay;
	private Bacheca app;
	
	// Componenti GUI
	private myCanvas principale;
	
	// Componenti
	private Orologio orologio;
	private Timer t;
}
