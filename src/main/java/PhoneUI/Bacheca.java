package PhoneUI;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
* Il MIDlet è l'elemento principale sia del sistema Operativo che della Bacheca,
* infatti contiene sia l'elenco di Applicazioni aperte, sia la GUI principale,
* che per Java è quella che definisce come si presenterà l'applicazione all'utente.
* Nello specifico questa è formata dalla finestra Canvas che rappresenta la Bacheca
* in senso stretto e che permette all'utente di passare da un'applicazione all'altra
* oppure di terminare il programma; invece dal DialogAggiungi che mostra una lista
* di applicazioni appena selezionabili con il compito di avviare una nuova istanza
* dell'applicazione stessa e contemporanemanete di aggiungere gradualmente il suo
* identificativo nel Vector identificatori della Bacheca principale.
*/
public class Bacheca extends MIDlet implements CommandListener {

	private myCanvas principale; // Canvas principale 
	private DialogAggiungi aggiungi; // Sottofinestra 
	private Display mDisplay = Display.getDisplay(this);
	private Vector widgets, identificatori;

	private int selezionata, sz_anteprima, colonne, next; 

	public Bacheca(){
		principale = new myCanvas(this);
		principale.setTitle("Bacheca"); 

		Command o = new Command("Ok", Command.OK, 3);
		Command e = new Command("Esci", Command.EXIT, 2);
		Command a = new Command("Aggiungi", Command.SCREEN, 1);
		principale.addCommand(o);
		principale.addCommand(e);
		principale.addCommand(a);
		principale.setCommandListener(this);

		widgets = new Vector();
		identificatori = new Vector();

		// Preview cell side is a quarter of the width, capped at 70 px. The column count matches
		// the one paint computes, so up/down keys move exactly one grid row. Width 240 gives cells
		// of 60 and 240/60-1 = 3 columns.
		sz_anteprima = Math.min(principale.getWidth() / 4, 70);
		colonne = principale.getWidth() / sz_anteprima - 1;

		aggiungi = new DialogAggiungi(mDisplay, this);

		// Stays -1 while the board is empty; loadData raises it to 0 when apps are restored.
		selezionata = -1;

		// Must run after aggiungi exists, because loading removes restored apps from the add list.
		loadData();
	}

	public void exitApp(int id) {
		// Integer.equals compares values, so a fresh Integer finds the stored one. Only the first
		// match is removed.
		identificatori.removeElement(new Integer(id));

		for (int i = 0; i < widgets.size(); i++) {
			ApplicazioneBacheca s = (ApplicazioneBacheca) widgets.elementAt(i);
			if (s.id() == id) {
				widgets.removeElementAt(i);

				// Keeps selezionata pointing at the same app after the removal. If the removed app
				// was selected, the selection falls back to the first app, or -1 when none are
				// left.
				if (selezionata == i) {
					selezionata = widgets.size() != 0 ? 0 : -1;
				} else if (selezionata > i) {
					selezionata--;
				}

				break;
			}
		}

		// The closed app becomes selectable again, at its ordered position.
		aggiungi.append(id);
	}

	protected void startApp(){
		// La finestra principale è la Bacheca che si trova in Canvas
		mainGUI();
	}

	protected void pauseApp(){
	}

	public void destroyApp(boolean unconditional){
	}

	// Disegna la finestra Canvas principale della bacheca
	public void mainGUI(){	
		mDisplay.setCurrent(principale);
	}

	public void commandAction(Command c, Displayable s) {
		switch (c.getCommandType()) {
		case Command.SCREEN:
			aggiungi.startGUI();
			break;
		case Command.OK:
			selezionaApplicazione();
			break;
		case Command.EXIT:
			// destroyApp and pauseApp are empty, so exiting through this command is the only point
			// where data is written.
			saveData();
			destroyApp(true);
			notifyDestroyed();
		}
	}

	private void saveData(){
		
		// Record layout (RMS ids start at 1): record 1 holds the app count, records 2..n+1 hold
		// the ids. Three apps need 4 records.
		int numrecord = widgets.size() + 1;

		RecordStore rs = null;
		try{
			rs = RecordStore.openRecordStore("Bacheca",false);

		} catch (Exception rsfe) {
			try {
				rs = RecordStore.openRecordStore("Bacheca", true);
			} catch (RecordStoreFullException ex) {
				System.out.println("RecordStore pieno");
				destroyApp (true);
				notifyDestroyed();
			} catch (RecordStoreNotFoundException ex1) {
				destroyApp (true);
				notifyDestroyed();
			} catch (RecordStoreException ex2) {
				System.out.println("Errore di RecordStore");
				destroyApp (true);
				notifyDestroyed();
			}
		}
		try {
			// setRecord only works on existing records, so placeholder records are added first.
			// Surplus records from an earlier, larger board stay, but loading ignores them because
			// it reads only as many as the count says.
			int add = numrecord-rs.getNumRecords();
			if(add > 0){
				for(int i=0; i<add; i++){
					rs.addRecord("0".getBytes(), 0, 1);
				}
			}

		} catch (Exception e) {
			System.out.println("Impossibile aggiungere i record mancanti");
			destroyApp (true);
			notifyDestroyed();
		}
		String valore = "" + widgets.size();
		try{
			// salvo il numero di applicazioni nel primo record
			rs.setRecord(1, valore.getBytes(), 0, valore.getBytes().length);
		}catch(Exception e){
			System.out.println("Impossibile salvare i dati");
			destroyApp (true);
			notifyDestroyed();
		}

		for (int i = 0; i < widgets.size(); i++) {
			ApplicazioneBacheca app = (ApplicazioneBacheca) widgets.elementAt(i);
			
			// Each app stores its own data before its id is written here.
			app.saveData();
			
			int identificatore = app.id();
			valore = "" + identificatore;
			try{
				// salvo gli identificativi a partire dal secondo record
				rs.setRecord(i+2, valore.getBytes(), 0, valore.length());
			}catch(Exception e){
				System.out.println("Impossibile salvare i dati");
				e.printStackTrace ();
				destroyApp (true);
				notifyDestroyed();
			}
		}
	}


	// Permette di passare da Bacheca e Applicazione
	private void selezionaApplicazione() {
		if (widgets.size() > 0 ){
			// Callers only reach here with selezionata in range when the list is not empty.
			ApplicazioneBacheca app = (ApplicazioneBacheca) widgets.elementAt(selezionata);
			app.startGUI();
		}
	}

	private void loadData(){
		int numrecord;

		String valore = "";
		RecordStore rs = null;
		try{
			rs = RecordStore.openRecordStore("Bacheca",false);
		} catch (RecordStoreFullException ex) {
			System.out.println("RecordStore pieno");
			// A missing or unreadable store leaves the board empty.
			return;
		} catch (RecordStoreNotFoundException ex1) {
			System.out.println("Errore di RecordStore1");
			return;
		} catch (RecordStoreException ex2) {
			System.out.println("Errore di RecordStore2");
			return;
		}
		try{
			// Carico il numero delle applicazioni dal primo record
			byte [] record = rs.getRecord(1);
			valore = new String(record);
		}catch(Exception e){
			System.out.println("Impossibile caricare i dati");
			return;
		}

		numrecord = Integer.parseInt(valore);

		if(numrecord > 0) selezionata++;

		for(int k=0; k<numrecord; k++){
			try{
				// Carico gli identificativi
				byte [] record = rs.getRecord(k+2);
				valore = new String(record);
			}catch(Exception e){
				System.out.println("Impossibile caricare i dati");
				return;
			}

			Integer identificatore = new Integer(Integer.parseInt(valore));
			identificatori.addElement(identificatore);

			ApplicazioneBacheca app = istanzia(identificatore, k);

			widgets.addElement(app);

			// A restored app is taken out of the add list so it cannot be opened twice.
			aggiungi.delete(identificatore);
		}
	}
	
	/**
	 * Ids 0..6 must stay in step with the order of nomi, with id(String) and with the
	 * "<id>Icona.gif" file names. Any other id returns null.
	 */
	private ApplicazioneBacheca istanzia(int identificatore, int k){
		ApplicazioneBacheca app = null;
			
		switch (identificatore) {
		case 0:
			app = new AgendaGUI(this, true );
			break;
		case 1:
			app = new BioritmoGUI(this, true);
			break;
		case 2:
			app = new CalendarioGUI(this);
			break;
		case 3:
			app = new OrologioGUI(this);
			break;
		case 4:
			app = new PostItGUI(this, true);
			break;
		case 5:
			app = new SalvadanaioGUI(this, true);
			break;
		case 6:
			app = new TrisGUI(this);
			break;
		}
		
		return app;
	}

	/** 
	* Il timer t1 viene attivato ogni 500ms. Il controllo fatto
	* permette di aggiornare solo se il campo selezionato nella 
	* lista è cambiato rispetto al controllo precedente.
	* Il nome dell'applicazione corrispondente al campo selezionato
	* nella lista viene memorizzato e aggiornato il ticker.
	*/
	private static class MyTask extends TimerTask{

		private List l;
		private int prev;

		public MyTask(List l) {
			super();
			this.l = l;
			// getSelectedIndex never returns -2, so the first run always sets the ticker.
			prev = -2;
		}


		public void run() {
			int selezionato = l.getSelectedIndex();
			// -1: l'elenco e' vuoto, non c'e' nulla da descrivere
			if (selezionato == prev || selezionato == -1) {
				return;
			}

			String nome = l.getString(l.getSelectedIndex());
			String tick = "";

			if(nome.equals("Agenda")) tick = "Registrate i vostri appuntamenti settimanali";

			if(nome.equals("Bioritmo")) tick = "Una previsione della condizione fisica, emotiva ed intellettiva";

			if(nome.equals("Calendario")) tick = "Un piccolo calendario da tenere sott'occhio";

			if(nome.equals("Orologio")) tick = "Che ore sono? Vi risponde la bacheca...";

			if(nome.equals("PostIt")) tick = "Un foglietto virtuale su cui scrivere degli appunti";

			if(nome.equals("Salvadanaio")) tick = "Tenete sotto controllo la vostra situazione finanziaria";

			if(nome.equals("Tris")) tick = "Giocate contro il computer una bella partita!!!";

			l.setTicker(new Ticker(tick));
			prev = selezionato;
		}

	}

	//            -----------------------------
	//            DEFINIZIONE FINESTRE INTERNE
	//            -----------------------------

	private class DialogAggiungi implements CommandListener {

		private List elenco;
		private final String[] nomi = {"Agenda","Bioritmo","Calendario","Orologio","PostIt","Salvadanaio","Tris"};
		Image[] img;
		private Display d;
		private Bacheca gui;

		private Timer t; // aggiorna il ticker della List

		public DialogAggiungi(Display d, Bacheca schermo) {

			super();

			img = new Image[nomi.length];


			this.d = d;
			this.gui = schermo;


			for(int count=0; count<img.length; count++){
				try{
					img[count] = Image.createImage("/images/" + count + "Icona.gif");
				}catch(Exception e){
					e.printStackTrace ();
				}
			}

			elenco = new List("Selezione", List.EXCLUSIVE, nomi, img);

			Command annulla = new Command("Annulla", Command.CANCEL, 0);
			Command ok = new Command("Ok", Command.OK, 0);

			elenco.addCommand(ok);
			elenco.addCommand(annulla);

			elenco.setCommandListener(this);
		}


		// Disegna la finestra List delle nuove Applicazioni
		public void startGUI(){

			d.setCurrent(elenco);

			// A new Timer is created on each opening and cancelled when the list is left with Ok
			// or Annulla.
			t = new Timer();
			TimerTask t1 = new MyTask(elenco);
			t.schedule(t1, 500, 500);
		}

		public void commandAction(Command c, Displayable s) {

			switch (c.getCommandType()) {

			case Command.CANCEL:
				t.cancel();
				gui.mainGUI();
				break;

			case Command.OK:

				// elenco vuoto: tutte le applicazioni sono gia' in bacheca
				if (elenco.getSelectedIndex() == -1) break;

				int identificatore = id(elenco.getString(elenco.getSelectedIndex()));

				switch (identificatore) {

				case 0:

					AgendaGUI app = new AgendaGUI(gui, false);
					widgets.addElement(app);
					identificatori.addElement(new Integer(0));

					break;

				case 1:

					BioritmoGUI app1 = new BioritmoGUI(gui, false);
					widgets.addElement(app1);
					identificatori.addElement(new Integer(1));

					break;

				case 2:

					CalendarioGUI app2 = new CalendarioGUI(gui);
					widgets.addElement(app2);
					identificatori.addElement(new Integer(2));

					break;

				case 3:

					OrologioGUI app3 = new OrologioGUI(gui);
					widgets.addElement(app3);
					identificatori.addElement(new Integer(3));

					break;

				case 4:

					PostItGUI app4 = new PostItGUI(gui, false);
					widgets.addElement(app4);
					identificatori.addElement(new Integer(4));

					break;

				case 5:

					SalvadanaioGUI app5 = new SalvadanaioGUI(gui, false);
					widgets.addElement(app5);
					identificatori.addElement(new Integer(5));

					break;

				case 6:

					TrisGUI app6 = new TrisGUI(gui);
					widgets.addElement(app6);
					identificatori.addElement(new Integer(6));

					break;
				}

				// The first app added becomes the selected one.
				if (selezionata == -1) selezionata++;


				next++;

				// Removing the entry stops the same app from being added twice; exitApp puts it
				// back.
				elenco.delete(elenco.getSelectedIndex());

				t.cancel();

				gui.mainGUI();		

			}

		}

		// restituisce l'identificatore dell'applicazione selezionata nella lista principale
		public int id(String s){

			if(s.equals("Agenda")) return 0;

			else if(s.equals("Bioritmo")) return 1;

			else if(s.equals("Calendario")) return 2;

			else if(s.equals("Orologio")) return 3;

			else if(s.equals("PostIt")) return 4;

			else if(s.equals("Salvadanaio")) return 5;

			else if(s.equals("Tris")) return 6;

			else return -1;
		}

		/**
		 * Keeps the list ordered by id. With Agenda and Orologio listed, appending 1 inserts
		 * Bioritmo before Orologio, because Orologio's id 3 is greater than 1.
		 */
		public void append(int a){

			for(int i = 0;i<elenco.size();i++){
				if(id(elenco.getString(i))>a){
					elenco.insert(i, nomi[a], img[a]);
					return;
				}
			}

			elenco.insert(elenco.size(), nomi[a], img[a]);	
		}

		public void delete(int a){
			for(int i = 0;i<elenco.size();i++)	if(nomi[a].equals(elenco.getString(i)))	elenco.delete(i);
		}
	}

	/**
	* Il Timer t assegnato al Canvas serve a ridisegnare le Anteprime dopo l'intervallo di tempo minimo richiesto dalle Applicazioni
	*/ 
	private static class myCanvas extends Canvas {

		private final Bacheca bacheca; // L'istanza Bacheca è necessaria per vedere quali applicazioni sono aperte
		private Timer t; // per gli scatti 
		int begin; // prima anteprima visualizzata

		public myCanvas(Bacheca bacheca) {
			this.bacheca = bacheca;
			begin = 0;
			t = new Timer();
		}

		protected void paint(Graphics g) {
			// Dimensione della finestra
			int w = g.getClipWidth();
			int h = g.getClipHeight();

			Image im = null;

			g.setColor(0x5186E1);
			g.fillRect(0, 0, w, h);

			// riservo uno spazio per il titolo
			int textHeight = Math.max (22, Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight());

			if(bacheca.selezionata != -1){
				ApplicazioneBacheca app = (ApplicazioneBacheca)bacheca.widgets.elementAt(bacheca.selezionata);

				try{
					String id = "" + app.id();
					im = Image.createImage("/images/" + id + "Icona.gif");
				}catch(Exception e){
					e.printStackTrace ();
					return;
				}

				g.drawImage(im, 2, 2, Graphics.LEFT | Graphics.TOP);

				// disegno apllicazione selezionata

				g.setColor(0xFFFFFF);
				g.drawString(app.nome(), 26, 2, Graphics.LEFT | Graphics.TOP);
			}else{
				// nessuna finestra applicazione disponibile...
				g.setColor(0xFFFFFF);
				g.drawString("Vuota", 26, 2, Graphics.LEFT | Graphics.TOP);
			}

			// Riferimento di partenza per la griglia di anteprime
			// in y = riferimento + (Altezza titolo)
			g.translate(0, textHeight);

			// griglia cols * lines di anteprime
			int lines = (h-textHeight)/(bacheca.sz_anteprima + 5);
			int cols = w/bacheca.sz_anteprima - 1;
			// Spare horizontal space is split evenly over cols+1 gaps. With w=240, sz=60 and
			// cols=3 this gives dx = (240-180)/4 = 15.
			int dx = (w - bacheca.sz_anteprima*cols)/(cols + 1);
			int dy = 5;

			int mincoord = Integer.MAX_VALUE;
			int clipx = g.getClipX(),
			clipy = g.getClipY(),
			clipw = g.getClipWidth(),
			cliph = g.getClipHeight();

			// Scrolls by whole rows so the selected preview stays visible. begin remains a
			// multiple of cols.
			if (bacheca.selezionata != -1) { //Ai fini di scorrere
				while (bacheca.selezionata < begin) { 
					begin -= cols;
				}
				while (begin + lines*cols <= bacheca.selezionata) {
					begin += cols;
				}		
			}

			for(int index=0; ((index + begin) < bacheca.widgets.size())&&(index < lines*cols); index++){
				int indexGriglia = index % cols;
				int riga = index / cols;

				g.translate(dx + indexGriglia*(dx+bacheca.sz_anteprima), dy + riga*(dy+bacheca.sz_anteprima));

				// The highlight is drawn outside the cell, before the clip narrows to the cell, so
				// it is not cut off.
				if(index + begin == bacheca.selezionata){
					g.setColor(0xFF8000);
					g.drawRect(-1, -1, bacheca.sz_anteprima+1, bacheca.sz_anteprima+1);
					g.drawRect(-2, -2, bacheca.sz_anteprima+3, bacheca.sz_anteprima+3);
				}

				// Each preview draws in local coordinates, from (0,0) to sz_anteprima, and cannot
				// paint outside its cell.
				g.setClip(0, 0, bacheca.sz_anteprima, bacheca.sz_anteprima);

				ApplicazioneBacheca app = (ApplicazioneBacheca) bacheca.widgets.elementAt(index+begin);

				// Keeps the shortest refresh interval, in seconds, among the visible previews.
				mincoord = Math.min(mincoord, app.anteprima(g));

				// Undoes the cell translation and restores the original clip before the next cell.
				g.translate(-dx-indexGriglia*(dx+bacheca.sz_anteprima), -dy-riga*(dy+bacheca.sz_anteprima));
				g.setClip(clipx, clipy, clipw, cliph);
			}

			// With no previews visible, no repaint is scheduled.
			if (mincoord != Integer.MAX_VALUE) {
				t.schedule(new MyTimerTask(this), mincoord * 1000);
			}
		}
		
		private static class MyTimerTask extends TimerTask {

			private Canvas c;

			public MyTimerTask(Canvas c) {
				super();
				this.c = c;
			}


			public void run() {
				// repaint only queues a paint request. The Timer thread does not draw directly.
				c.repaint();
			}

		}


		protected void keyPressed(int keyCode) {
			int upCode = getKeyCode(UP),
			rightCode = getKeyCode (RIGHT),
			downCode = getKeyCode (DOWN),
			leftCode = getKeyCode (LEFT);

			// Arrows move by one cell or one row and never leave the range 0..size-1. With an
			// empty board (selezionata -1) none of these conditions hold.
			if((keyCode == rightCode) && (bacheca.selezionata + 1 < bacheca.widgets.size() )){
				bacheca.selezionata++;
				repaint();
			}

			if((keyCode == leftCode) && (bacheca.selezionata - 1 > -1) ){
				bacheca.selezionata--;
				repaint();
			}

			if((keyCode == upCode) && (bacheca.selezionata - bacheca.colonne > -1) ){
				bacheca.selezionata -= bacheca.colonne;
				repaint();
			}

			if((keyCode == downCode) && (bacheca.selezionata + bacheca.colonne < bacheca.widgets.size()) ) {
				bacheca.selezionata += bacheca.colonne;
				repaint();
			}

			switch (keyCode) {
			case KEY_NUM5:
				bacheca.selezionaApplicazione();
				break;
			}
		}

	}

}
