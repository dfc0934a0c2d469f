/*
 * Shows a birth date's biorhythm (physical, emotional and intellectual percentages computed by
 * Bioritmo) on a MIDP phone screen, and keeps that date in a RecordStore. The constructor builds
 * one canvas and one birth-date form, and both hold the same Bioritmo object, so a date entered in
 * the form appears on the next repaint. Commands reach commandAction, which dispatches on command
 * type. The canvas paint reads the outer fields vis (which of three views) and baloonCheck
 * (selected row in the trend view). The trend view writes maxBaloon, which then bounds the DOWN
 * key. Key 5 or any OK command moves to the next view.
 */
package PhoneUI;

import dalraNex.Bioritmo;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Listens only to the canvas commands; the birth-date form has its own listener in DialogData.
 */
public class BioritmoGUI implements CommandListener, ApplicazioneBacheca{

	private Display mDisplay;
	private Bacheca app;
	private Canvas principale;
	private Bioritmo bioritmo;
	private DialogData data;
	/**
	 * View index in 0..2, read by myCanvas.paint: 0 draws faces, 1 the trend list, 2 the cube.
	 */
	private int vis;
	/**
	 * Row selected in the trend list, moved by UP and DOWN in keyPressed; it is not reset when the
	 * view changes.
	 */
	private int baloonCheck;
	/**
	 * Row count of the last painted trend view; it stays 0 until that view is first painted, so
	 * DOWN cannot move the selection before then.
	 */
	private int maxBaloon;
	
	
	/**
	 * Only slots 0 to 2 are filled; each label names the view that pressing it leads to, and
	 * exactly one is on the canvas at a time.
	 */
	Command[] com;
	
	
	/** Classe per gestire il GUI dell'applicazione Bioritmo
	 * 
	 * @param a L'applicazione Bacheca
	 * @param carica Se true carica i dati salvati
	 */
	public BioritmoGUI(Bacheca a,boolean carica){
		app = a;
		vis = 0;
		// Display.getDisplay takes a MIDlet, so the Bacheca passed in must be one.
		mDisplay = Display.getDisplay( app );
		// loadData never returns null; on any failure it gives the same default date used below.
		if(carica)
			bioritmo=loadData();
		else {
			
			bioritmo = new Bioritmo(5,9,1983);
		}
				
		// The canvas and the dialog get the same Bioritmo instance, so changes made in the form
		// show on the canvas without copying.
		principale = new myCanvas(this,bioritmo);
		Command c = new Command("Indietro",Command.BACK,2);
		Command e = new Command("Esci",Command.EXIT,3);
		Command d = new Command("Data",Command.SCREEN,1);
		com = new Command[6];
		com[0] = new Command("Andamento",Command.OK,1);	
		com[1] = new Command("Cubo",Command.OK,1);
		com[2] = new Command("Odierno",Command.OK,1);
		principale.addCommand(c);
		principale.addCommand(e);
		principale.addCommand(d);
		// Only com[0] is added, matching the starting view vis = 0; cambiaVisuale swaps the others
		// in and out.
		principale.addCommand(com[0]);
		principale.setCommandListener(this);
		principale.setTitle("Bioritmo");
		
		// Built once, so its text fields are filled from the date as it is at this moment.
		data=new DialogData(mDisplay,this,bioritmo);

		baloonCheck = 0;
	}
	
	
	public int id() { return 1; }


	public String nome() { return  "Bioritmo";}
	
	/**
	 * Repainting before showing makes the canvas reflect a date changed in the form.
	 */
	public void startGUI() {
		principale.repaint();
		mDisplay.setCurrent(principale);
	}
	
	
	/** Carica i dati dal RecordStore
	 * 
	 * @return L'oggetto Bioritmo salvato, o quello predefinito in caso di errore
	 */
	private Bioritmo loadData() {
		RecordStore rs=null;
		try {
			// Opened without creating it, so a first run goes to the NotFound branch and returns
			// the default; the subclass catches must come before RecordStoreException or Java
			// rejects them as unreachable.
			rs = RecordStore.openRecordStore("Bioritmo",false);
		} catch (RecordStoreFullException fse) {
			System.out.println("RecordStore pieno");
			return new Bioritmo(5,9,1983);
		} catch (RecordStoreNotFoundException nfe) {
			System.out.println("Errore di RecordStore1");
			return new Bioritmo(5,9,1983);
		} catch (RecordStoreException e){
			System.out.println("Errore di RecordStore2");
			return new Bioritmo(5,9,1983);
		}
		try {
			// Record 1 holds four bytes: day, month, year/100, year%100; for example 19 and 83
			// give 19*100+83 = 1983. A missing or shorter record throws and falls to the default.
			byte[] dati=rs.getRecord(1);
			byte day=dati[0];
			byte month=dati[1];
			int year=dati[2]*100+dati[3];
			return  new Bioritmo(day,month,year);
		} catch (Exception e1) {
			return new Bioritmo(5,9,1983);
		}
	}
	
	
	
	public boolean saveData() {
		RecordStore rs=null;
		boolean esiste=true;
		try {
			// Any failure to open the existing store is treated as the store not existing.
			rs=RecordStore.openRecordStore("Bioritmo",false);
		} catch (Exception e3) { esiste=false;}
		if (!esiste) {
			try {
				rs=RecordStore.openRecordStore("Bioritmo", true);
				// Adds a one-byte placeholder so that record ID 1, the first ID RMS assigns in a
				// new store, exists for the setRecord call below.
				rs.addRecord("0".getBytes(), 0, 1); 
			} catch (RecordStoreFullException fse) {
				System.out.println("RecordStore pieno");
				return false;
			} catch (RecordStoreNotFoundException nfe) {
				return false;
			} catch (RecordStoreException e){
				System.out.println("Errore di RecordStore");
				return false;
			}
		}
		try {
			// Splitting the year keeps each part inside a signed byte: 1983 is stored as 19 and
			// 83, and loadData joins them back.
			byte[] dati=new byte[4];
			dati[0]=(byte)bioritmo.giornoNascita();
			dati[1]=(byte)bioritmo.meseNascita();
			dati[2]=(byte)(bioritmo.annoNascita()/100);
			dati[3]=(byte)(bioritmo.annoNascita()%100);
			rs.setRecord(1,dati,0,dati.length);
			return true;
		} catch (Exception e2) {
			System.out.println("Errore in salvataggio dati");
			return false;
		}
	}
	
	
	public void commandAction(Command c, Displayable d) {
		// Dispatch is by command type, not by instance, so all three view commands reach the OK
		// branch.
		switch (c.getCommandType()) {
			case Command.BACK:
				app.mainGUI();
				break;
			case Command.EXIT:
				// Passes this application's id to exitApp, then shows the main screen.
				app.exitApp(id());
				app.mainGUI();
				break;
			case Command.OK:
				cambiaVisuale();
				break;
			case Command.SCREEN:
				// SCREEN is the type of the "Data" command only, which opens the birth-date form.
				data.startGUI();
				break;
		}

	}

	/** Cicla attraverso le visuali disponibili */
	private void cambiaVisuale() {
		// The modulo keeps vis in 0..2; each case removes the previous view's command and adds the
		// next one, e.g. going from 1 to 2 removes com[1] and adds com[2].
		vis=(vis+1)%3;
		switch (vis) {
		case 0: principale.removeCommand(com[2]); principale.addCommand(com[0]); break;
		case 1: principale.removeCommand(com[0]); principale.addCommand(com[1]); break;
		case 2: principale.removeCommand(com[1]); principale.addCommand(com[2]); break;
		}
		// The repaint is needed because paint picks the view from vis.
		principale.repaint();
	}
	
	
	public int anteprima(Graphics g) {
		// Takes its size from the caller's clip and draws from the origin 0,0.
		int w=g.getClipWidth();
		int h=g.getClipHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,w,h);
		
		g.setColor(0);
		g.drawRect(0, 0, w-1, h-1);
		
		int fisico=bioritmo.calcolaFisico();
		int emotivo=bioritmo.calcolaEmotivo();
		int intellettivo=bioritmo.calcolaIntellettivo();
		
		Font f=g.getFont();
		// Splits the height into three text rows; with h = 50 each row is 16 pixels, and a font
		// taller than that is swapped for the small one.
		int spazioX=(h-2)/3;
		if(spazioX<f.getHeight()) {
			f=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
		}
		// Uses the "Fis/Emo/Int" prefixes only if a widest-case label fits; otherwise only the
		// bare percentages are drawn.
		if(w>f.stringWidth("Emo 888%")) {
			g.setColor(0xFF0000);
			g.drawString("Fis "+fisico+"%", 2, 1, Graphics.TOP|Graphics.LEFT);
			g.setColor(0x69A44C);
			g.drawString("Emo "+emotivo+"%", 2, 1+spazioX, Graphics.TOP|Graphics.LEFT);
			g.setColor(0x0000FF);
			g.drawString("Int "+intellettivo+"%", 2, 1+2*spazioX, Graphics.TOP|Graphics.LEFT);	
		} else {
			g.setColor(0xFF0000);
			g.drawString(""+fisico+"%", 2, 1, Graphics.TOP|Graphics.LEFT);
			g.setColor(0x69A44C);
			g.drawString(""+emotivo+"%", 2, 1+spazioX, Graphics.TOP|Graphics.LEFT);
			g.setColor(0x0000FF);
			g.drawString(""+intellettivo+"%", 2, 1+2*spazioX, Graphics.TOP|Graphics.LEFT);	
		}
		
		return Integer.MAX_VALUE;
	}
	
	
	
	/** Finestra di dialogo con l'utente, dove si inserisce e cambia la propria data di nascita
	 * 
	 */
	private class DialogData implements CommandListener {

		private BioritmoGUI gui;
		private Bioritmo b;
		private Display d;
		private Form f;
		private TextField giorno;
		private TextField mese;
		private TextField anno;
		
		/** Il costruttore della finestra di dialogo
		 * 
		 * @param d L'oggeto che gestisce il displey del telefono
		 * @param parentGui L'oggetto che gestisce la schermata principale del bioritmo
		 * @param bio Il bioritmo di riferimento
		 */
		public DialogData(Display d,BioritmoGUI parentGui,Bioritmo bio) {
			this.d=d;
			b=bio;
			gui=parentGui;
			f=new Form("Nascita");
			// The NUMERIC fields hold at most 2, 2 and 4 characters and start with the current
			// date.
			giorno=new TextField("Giorno",b.giornoNascita()+"",2,TextField.NUMERIC);
			mese=new TextField("Mese",b.meseNascita()+"",2,TextField.NUMERIC);
			anno=new TextField("Anno",b.annoNascita()+"",4,TextField.NUMERIC);
			Command No=new Command("Annulla",Command.BACK,0);
			Command Si=new Command("Ok",Command.OK,0);
			f.addCommand(No);
			f.addCommand(Si);
			f.setCommandListener(this);
			f.setTicker(new Ticker("Inserire la proria data di nascita"));
			f.append(giorno);
			f.append(mese);
			f.append(anno);
		}
		
		public void startGUI() {
			d.setCurrent(f);
		}
		
		public void commandAction(Command c, Displayable s) {
			switch (c.getCommandType()) {
			case Command.BACK:
				gui.startGUI();
				break;
			case Command.OK:
				try {
					// An empty field makes parseInt throw NumberFormatException, a subclass of
					// IllegalArgumentException, so the single catch below covers that case too.
					int gN=Integer.parseInt(giorno.getString());
					int mN=Integer.parseInt(mese.getString());
					int aN=Integer.parseInt(anno.getString());
					// Changes the shared Bioritmo in place; nothing is written to the RecordStore
					// here, only in saveData.
					b.cambiaDataNascita(gN,mN,aN);
					
					gui.startGUI();
				} catch (IllegalArgumentException e) {
					Alert alerta=new Alert("Errore","La data inserita non e' corretta",null,AlertType.ERROR);
					// The two-argument setCurrent shows the alert and returns to the form
					// afterwards, so the user can correct the date.
					d.setCurrent(alerta,f);
				}
				break;
			}

		}
	}
	
	
	
	/** Classe che gestisce la visualizzazione del bioritmo */
	
	public static class myCanvas extends Canvas{
		private Bioritmo b;
		private final BioritmoGUI gui;
		
		
		/** Crea l'oggetto
		 * 
		 * @param parentGui L'oggetto che gestisce la schermata principale del bioritmo
		 * @param bio Il bioritmo di riferimento
		 */
		public myCanvas(BioritmoGUI parentGui,Bioritmo bio) {
			gui=parentGui;
			this.b=bio;
		}
		
		protected void paint(Graphics g) {
			switch (gui.vis) {
				case 0: disegnaFaccine(g);
						break;
				case 1: disegnaAndamento(g);
						break;
				case 2: disegnaCubo(g);
						break;
			}
		}
		
		
		/** Rappresenta il bioritmo odierno con faccine colorate
		 * 
		 * @param g Il contesto grafico in cui disegnare
		 */
		private void disegnaFaccine(Graphics g) {
			g.setColor(0xffffff);
			// The clip is used as the drawing size for every view.
			g.fillRect(0,0,g.getClipWidth(),g.getClipHeight());
			g.setColor(0x717171);
			//BORDI
			g.drawLine(5,5,10,5);
			g.drawLine(g.getClipWidth()-5,5,g.getClipWidth()-30,5);
			g.drawLine(5,5,5,g.getClipHeight()-5);
			g.drawLine(5,g.getClipHeight()-5,g.getClipWidth()-5,g.getClipHeight()-5);
			g.drawLine(g.getClipWidth()-5,g.getClipHeight()-5,g.getClipWidth()-5,5);
			//Testata
			Font f=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			int altezza=f.getHeight();
			g.drawString("Bioritmo odierno",15,0,Graphics.TOP|Graphics.LEFT);
			//Variabili
			int altezzaDisponibile=g.getClipHeight()-altezza-20;
			int larghezzaBarre=g.getClipWidth()-45;
			g.translate(10,altezza+5);
			//Spaziatura Verticale tra le barre
			int spazioV=altezzaDisponibile/3;
			// Bars are 16 pixels high unless the gap under them would be smaller than the font;
			// for example spazioV 40 and altezza 30 give 40-16 = 24 < 30, so h becomes 40-3-30 =
			// 7.
			int h=16;
			if (spazioV-h<altezza) 
				h=spazioV-3-altezza;
			int larghezzaTesto=f.stringWidth("Intellettivo   ");
			int spazioA=0;
			g.setColor(0xff0000);
			g.drawString("Fisico",spazioA,0,Graphics.TOP|Graphics.LEFT);
			// Bar length is scaled by the percentage with integer math: a width of 195 at 60%
			// gives 117.
			g.fillRect(25,altezza+2,larghezzaBarre*b.calcolaFisico()/100,h);
			g.setColor(0x268440);
			g.drawString("Emotivo",spazioA,spazioV,Graphics.TOP|Graphics.LEFT);
			g.fillRect(25,altezza+spazioV+2,larghezzaBarre*b.calcolaEmotivo()/100,h);
			g.setColor(0x0000ff);
			g.drawString("Intellettivo",spazioA,2*spazioV,Graphics.TOP|Graphics.LEFT);
			g.fillRect(25,altezza+2*spazioV+2,larghezzaBarre*b.calcolaIntellettivo()/100,h);
			
			// Faces are drawn only when the bars keep their full 16-pixel height.
			if(h==16){
				g.drawImage(calcolaImmagine(b.calcolaFisico()),0,altezza,Graphics.TOP|Graphics.LEFT);
				g.drawImage(calcolaImmagine(b.calcolaEmotivo()),0,spazioV+altezza,Graphics.TOP|Graphics.LEFT);
				g.drawImage(calcolaImmagine(b.calcolaIntellettivo()),0,2*spazioV+altezza,Graphics.TOP|Graphics.LEFT);
			}
			g.setColor(0x0);
			g.drawString(""+b.calcolaFisico()+"%",larghezzaTesto,0,Graphics.TOP|Graphics.LEFT);
			g.drawString(""+b.calcolaEmotivo()+"%",larghezzaTesto,spazioV,Graphics.TOP|Graphics.LEFT);
			g.drawString(""+b.calcolaIntellettivo()+"%",larghezzaTesto,2*spazioV,Graphics.TOP|Graphics.LEFT);
			g.setColor(0x717171);
			// Outlines are drawn last at full width, marking the 100% length over the filled bars.
			g.drawRect(25,altezza+2,larghezzaBarre,h);
			g.drawRect(25,altezza+2+spazioV,larghezzaBarre,h);
			g.drawRect(25,altezza+2+2*spazioV,larghezzaBarre,h);
		}
		
		
		/** Gestisce il disegno del cubico 
		 * 
		 * @param g Il contesto grafico in cui rappresentare
		 */
		private void disegnaCubo(Graphics g) {
			//Costanti
			int winWidth=g.getClipWidth()*2/3;
			int winHeight=g.getClipHeight();
			// Origin of the three axes; the depth axis goes down-left by 0.7 of x0 and y0. For a
			// 240x320 clip: winWidth 160, x0 66, y0 106, z0 46, t0 74.
			int x0=winWidth*5/12;
			int y0=winHeight*4/12;
			int z0=100*x0*7/1000;
			int t0=100*y0*7/1000;
			g.setColor(0xffffff);
			g.fillRect(0,0,g.getClipWidth(),g.getClipHeight());
			g.setColor(0x717171);
			//Bordi
			g.drawLine(5,5,10,5);
			g.drawLine(g.getClipWidth()-5,5,g.getClipWidth()-30,5);
			g.drawLine(5,5,5,g.getClipHeight()-5);
			g.drawLine(5,g.getClipHeight()-5,g.getClipWidth()-5,g.getClipHeight()-5);
			g.drawLine(g.getClipWidth()-5,g.getClipHeight()-5,g.getClipWidth()-5,5);
			//Testata
			Font f=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			g.drawString("Bioritmo odierno",15,0,Graphics.TOP|Graphics.LEFT);
			//Disegniamo i tre assi
			g.translate(20,2*g.getFont().getHeight());
			g.setColor(0);
			g.drawLine(x0,y0,x0,0);
			g.drawLine(x0,y0,winWidth-5,y0);
			g.drawLine(x0,y0,x0-z0,y0+t0);
			//Calcoliamo fisico, emotivo, intell
			int fisico=b.calcolaFisico();
			int emotivo=b.calcolaEmotivo();
			int intellettuale=b.calcolaIntellettivo();
			// Physical scales the vertical edge to y0, emotional the horizontal edge to x0, and
			// intellectual the depth edge to 0.7 of both, so 100% reaches the end of the drawn
			// depth axis.
			int f1=fisico*y0/100;
			int e1=emotivo*x0/100;
			int i1=intellettuale*x0*7/1000;
			int i2=intellettuale*y0*7/1000;
			//Disegnamo i riempimendi
			g.setColor(0x268440); //Verde
			g.fillTriangle(x0-i1,y0+i2-f1, x0,y0-f1, x0-i1+e1,y0+i2-f1   );//Area sinistra
			g.fillTriangle(x0,y0-f1, x0-i1+e1,y0+i2-f1, x0+e1,y0-f1   );//Area destra
			g.setColor(0xff0000); //Rosso
			g.fillTriangle(x0-i1,y0+i2-f1, x0-i1+e1,y0+i2-f1, x0-i1+e1,y0+i2);
			g.fillTriangle(x0-i1,y0+i2-f1, x0-i1,y0+i2, x0-i1+e1,y0+i2);
			g.setColor(0x0000ff); //Blu
			g.fillTriangle(x0-i1+e1,y0+i2-f1, x0+e1,y0-f1, x0-i1+e1,y0+i2);
			g.fillTriangle(x0+e1,y0-f1, x0+e1,y0, x0-i1+e1,y0+i2);
			//Disegnamo le linee 
			g.setColor(0);
			// Dotted lines mark the three edges that start at the origin; the remaining edges are
			// drawn solid.
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawLine(x0,y0,x0,y0-f1); //Asse verticale
			g.drawLine(x0,y0,x0+e1,y0); //Asse destra
			g.drawLine(x0,y0,x0-i1,y0+i2); //Asse sinistra
			g.setStrokeStyle(Graphics.SOLID);
			g.drawLine(x0-i1,y0+i2,x0-i1+e1,y0+i2);
			g.drawLine(x0-i1,y0+i2-f1,x0-i1+e1,y0+i2-f1);
			g.drawLine(x0,y0-f1,x0+e1,y0-f1);
			g.drawLine(x0-i1,y0+i2,x0-i1,y0+i2-f1);
			g.drawLine(x0-i1+e1,y0+i2,x0-i1+e1,y0+i2-f1);
			g.drawLine(x0+e1,y0,x0+e1,y0-f1);
			g.drawLine(x0-i1,y0+i2-f1,x0,y0-f1);
			g.drawLine(x0-i1+e1,y0+i2-f1,x0+e1,y0-f1);
			g.drawLine(x0+e1,y0,x0-i1+e1,y0+i2);
			//Rappresentiamo i valori
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0xff0000); //Rosso
			g.drawString(""+fisico+"%",x0-i1,y0+i2-f1, Graphics.TOP|Graphics.RIGHT);
			g.setColor(0x0000ff); //BLU
			g.drawString(""+intellettuale+"%",x0-i1+e1,y0+i2, Graphics.TOP|Graphics.LEFT);
			g.setColor(0x268440); //Verde
			g.drawString(""+emotivo+"%",x0+e1,y0-f1, Graphics.BOTTOM|Graphics.LEFT);
		}
		
		
		/** Mostra l'andamento bioritmico nei giorni intorno a quello odierno
		 * 
		 * @param g Il contesto grafico in cui operare
		 */
		private void disegnaAndamento(Graphics g) {
			g.setColor(0xffffff);
			g.fillRect(0,0,g.getClipWidth(),g.getClipHeight());
			g.setColor(0x717171);
			//Bordi
			g.drawLine(5,5,10,5);
			g.drawLine(g.getClipWidth()-5,5,g.getClipWidth()-30,5);
			g.drawLine(5,5,5,g.getClipHeight()-5);
			g.drawLine(5,g.getClipHeight()-5,g.getClipWidth()-5,g.getClipHeight()-5);
			g.drawLine(g.getClipWidth()-5,g.getClipHeight()-5,g.getClipWidth()-5,5);
			//Testata
			Font f=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			g.drawString("Andamento ",15,0,Graphics.TOP|Graphics.LEFT);
			//Si crea un calendario 
			int h=f.getHeight()+2;
			int w=f.stringWidth("MMM")+4;
			int altezza=g.getClipHeight()-30;
			int larghezza=g.getClipWidth()-20;
			g.translate(10,h);
			// Number of rows that fit; the arrays returned by the offset methods set how many rows
			// are actually drawn.
			int gi=altezza/h;
			int[] fisico=b.offsetFisico(gi);
			int[] emotivo=b.offsetEmotivo(gi);
			int[] intellettuale=b.offsetIntellettivo(gi);
			int limite=emotivo.length;
			g.setColor(0);
			Calendar c=Calendar.getInstance();
			// Starts the column half the list length before today, so today sits in the middle row.
			c.setTime(new Date(System.currentTimeMillis()-86400000L*fisico.length/2)); //Il giorno dato e' posto sotto il baloon
			for (int i=0;i<fisico.length;i++) {
				g.drawRect(0,i*h,w,h);
				g.drawString(""+c.get(Calendar.DAY_OF_MONTH),2,i*h+2,Graphics.TOP|Graphics.LEFT);
				c.setTime(new Date(c.getTime().getTime()+86400000L));
			}
			//Disegnamo il baloon
			g.setColor(0xC8D8EF);
			// The balloon is three rows shorter than the list but never under 81 pixels.
			int altBaloon=Math.max((limite-3)*h,81);
			int lunBaloon=larghezza-3*w;
			// If the text space beside the 30-pixel face column is narrower than nine M's, the
			// balloon widens to leave only two column widths.
			if (lunBaloon-30<f.stringWidth("MMMMMMMMM"))
				lunBaloon=larghezza-2*w;
			int y0=altezza/2-altBaloon/2;
			int x0=larghezza-lunBaloon;
			g.fillRoundRect(x0,y0,lunBaloon,altBaloon,10,10);
			g.setColor(0);
			g.drawRoundRect(x0,y0,lunBaloon,altBaloon,10,10);
			// Written during paint, so the DOWN limit in keyPressed always follows the last trend
			// view drawn.
			gui.maxBaloon=limite;
			// Vertical centre of the selected row, e.g. row 2 with h 20 gives 50; the pointer runs
			// from there to 15 pixels either side of the balloon's middle.
			int colocato=gui.baloonCheck*h+h/2;
			g.setColor(0xC8D8EF);
			g.fillTriangle(w,colocato,x0+1,y0+altBaloon/2+15,x0+1,y0+altBaloon/2-15);
			g.setColor(0x2895FF);
			g.drawRect(1,gui.baloonCheck*h+1,w-2,h-2);
			g.setColor(0);
			g.drawLine(w,colocato,x0,y0+altBaloon/2+15);
			g.drawLine(w,colocato,x0,y0+altBaloon/2-15);
			// The balloon is split into three bands, one face and one value per band.
			int hImages=altBaloon/3;
			g.translate(x0,y0);
			g.drawImage(calcolaImmagine(fisico[gui.baloonCheck]),5,2,Graphics.TOP|Graphics.LEFT);
			g.drawImage(calcolaImmagine(emotivo[gui.baloonCheck]),5,2+hImages,Graphics.TOP|Graphics.LEFT);
			g.drawImage(calcolaImmagine(intellettuale[gui.baloonCheck]),5,2+2*hImages,Graphics.TOP|Graphics.LEFT);
			//Legenda: logica: piu' lungo scrivo in piu', aggiungendo lo spazio d'aria (e la faccina)
			if (lunBaloon-30>f.stringWidth(" Intellettivo MMM")) {
				g.setColor(0xff0000);
				g.drawString(" Fisico "+fisico[gui.baloonCheck]+"%",30,2,Graphics.TOP|Graphics.LEFT);
				g.setColor(0x268440);
				g.drawString(" Emotivo "+emotivo[gui.baloonCheck]+"%",30,2+hImages,Graphics.TOP|Graphics.LEFT);
				g.setColor(0x0000ff);
				g.drawString(" Intellettivo "+intellettuale[gui.baloonCheck]+"%",30,2+2*hImages,Graphics.TOP|Graphics.LEFT);
			} else if (lunBaloon-30>f.stringWidth("Int 100%")) {
				g.setColor(0xff0000);
				g.drawString(" Fis "+fisico[gui.baloonCheck]+"%",30,2,Graphics.TOP|Graphics.LEFT);
				g.setColor(0x268440);
				g.drawString(" Emo "+emotivo[gui.baloonCheck]+"%",30,2+hImages,Graphics.TOP|Graphics.LEFT);
				g.setColor(0x0000ff);
				g.drawString(" Int "+intellettuale[gui.baloonCheck]+"%",30,2+2*hImages,Graphics.TOP|Graphics.LEFT);
			} else {
				g.setColor(0xff0000);
				g.drawString(""+fisico[gui.baloonCheck]+"%",30,2,Graphics.TOP|Graphics.LEFT);
				g.setColor(0x268440);
				g.drawString(""+emotivo[gui.baloonCheck]+"%",30,2+hImages,Graphics.TOP|Graphics.LEFT);
				g.setColor(0x0000ff);
				g.drawString(""+intellettuale[gui.baloonCheck]+"%",30,2+2*hImages,Graphics.TOP|Graphics.LEFT);
			}
		}
		
		
		/** Restituisce la faccina relativa alla percentuale indicata
		 * 
		 * @param percentuale La percentuale di confronto
		 * @return La faccina giusta
		 */
		private Image calcolaImmagine(int percentuale) {
			try {
			// Bands of 20 points: under 20, 20-39, 40-59, 60-79 and 80 or more; 65 picks Felice.
			// The image is read from the JAR on every call.
			if (percentuale<20)
				return Image.createImage("/images/Pessimo.gif");
			if (percentuale>=20 && percentuale<40)
				return Image.createImage("/images/Triste.gif");
			if (percentuale>=40 && percentuale<60)
				return Image.createImage("/images/Medio.gif");
			if (percentuale>=60 && percentuale<80)
				return Image.createImage("/images/Felice.gif");
			if (percentuale>=80)
				return Image.createImage("/images/Fantastico.gif");
			} catch (IOException e) {e.printStackTrace();}
			return null;
		}
		
		
		
		protected void keyPressed(int keyCode) {
			if (keyCode==getKeyCode(UP)) {
				// UP and DOWN act only in the trend view; elsewhere they return before the key 5
				// check.
				if (gui.vis!=1) 
					return;
				// At the first or last row the selection stays put and the key falls through to
				// the switch, which ignores it.
				if (gui.baloonCheck-1>=0) {
					gui.baloonCheck--;
					repaint();
					return;
				}
			}
			if (keyCode==getKeyCode(DOWN)) {
				if (gui.vis!=1) 
					return;
				if (gui.baloonCheck+1<gui.maxBaloon) {
					gui.baloonCheck++;
					repaint();
					return;
				}
			} 
			switch (keyCode) {
				// Key 5 moves to the next view just as the OK commands do.
				case KEY_NUM5: gui.cambiaVisuale(); break;
			}
			
		}
	}
	
	
	
	
}
