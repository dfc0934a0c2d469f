package PhoneUI;

import dalraNex.PostIt;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Single-note widget kept in record 1 of the "PostIt" record store.
 */
public class PostItGUI implements CommandListener, ApplicazioneBacheca
{
	// Costruttori
	public PostItGUI(Bacheca app, boolean carica) 
	{
		super();

		// Inizializza i parametri
		this.app = app;

		// Controlla se caricare il PostIt
		if (carica) {
			String testo = loadData();
			postIt = new PostIt(testo);
		}
		else {
			postIt = new PostIt("");
		}

		mDisplay = Display.getDisplay(app);

		// Crea gli elementi dell'interfaccia grafica
		text = new TextBox("PostIt", "", MAX, 0);
		Command ind = new Command("Indietro", Command.BACK, 0); // I due numeri indicano priorita'
		Command exit = new Command("Esci", Command.EXIT, 1); // 0 ha precedenza su 1

		// Li aggiunge all'interfaccia grafica
		text.addCommand(ind);
		text.addCommand(exit);

		// Associa gli handler alle componenti dell'interfaccia grafica
		text.setCommandListener(this);
	}
	
	// Metodi
	public void startGUI()
	{
		// Copia il post-it all'interno
		text.setString(postIt.leggi());
		// Mostra l'interfaccia grafica
		mDisplay.setCurrent(text);
	}
	
	public int id()
	{
		return 4;
	}
	
	public String nome()
	{
		return "PostIt";
	}
	
	/* *************** METODI PRIVATI *************** */
	
	private String loadData()
	{
		// Usa lo store per caricare i dati salvati tra una chiusura e l'altra
		RecordStore rs = null;
		String ris;
		
		try {
			// A store that does not exist yet yields an empty note without logging anything.
			rs = RecordStore.openRecordStore("PostIt", false);
			ris ="";
		} catch (RecordStoreFullException e) {
			System.out.println("[postIt] RecordStore pieno");
			return "";
		} catch (RecordStoreNotFoundException e) {
			return "";
		} catch (RecordStoreException e) {
			System.out.println("[postIt] Errore di RecordStore");
			return "";
		}
		try {
			byte[] dati = rs.getRecord(1);	

			// Bytes are decoded with the platform default encoding, the same one getBytes uses in
			// saveData.
			ris = new String(dati);
		} catch (Exception e) {
			System.out.println("[postIt] Errore nel caricamento dati");
			ris = "";
		}
		
		return ris;
	}
	
	public boolean saveData()
	{
		// Acquisisce la stringa come array di bytes
		String stringa = postIt.leggi();
		// Converte in bytes la stringa
		byte[] dati = stringa.getBytes();

		// Dati di RecordStore
		RecordStore store = null;
		boolean aperto = true;
		
		try {
			// On the first save the store is missing, so it is created with a placeholder record;
			// addRecord returns id 1 in a new store, so setRecord(1, ...) then overwrites it.
			store = RecordStore.openRecordStore("PostIt", false);
		} catch (Exception e) {
			System.out.println("[postIt] Errore di RecordStore");
			aperto = false;
		}

		if (!aperto) {
			try {
				store = RecordStore.openRecordStore("PostIt", true);
				// Aggiunge il primo record
				store.addRecord("0".getBytes(), 0, 1);
			} catch (RecordStoreFullException e) {
				System.out.println("[postIt] RecordStore pieno");
				return false;
			} catch (RecordStoreNotFoundException e) {
				return false;
			} catch (RecordStoreException e) {
				System.out.println("[postIt] Errore di RecordStore");
				return false;
			}
		}

		// Salva i dati
		try {
			store.setRecord(1, dati, 0, dati.length);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("[postIt] Errore in salvataggio dati");
		}
		
		return false;
	}
	
	public int anteprima(Graphics g)
	{
		/* Genera un'anteprima del Post-It */
		
		// Disegna il quadrato
	    int larghezza = g.getClipWidth();
	    int altezza = g.getClipHeight();
	    
	    g.setColor (0xFFFF00);
	    g.fillRect (0, 0, larghezza, altezza);
	    g.setColor (0);
	    g.drawRect (0, 0, larghezza-1, altezza-1);
	    
	    // Scrive su di esso
	 	
	    char[] testo = postIt.leggi().toCharArray();
	    
		Font font = g.getFont();
		
		int altezzaFonte = font.getHeight();
		// Only as many lines as fit completely are drawn; text beyond them is left out without any
		// mark.
		int maxrighe = altezza/altezzaFonte;
		
		int riga=0, pos=2, i=0;
		
		while (riga < maxrighe && i < testo.length) {
			// Se esce dallo schermo va a capo e torna all'inizio
			if (pos + font.charWidth(testo[i]) > larghezza) {
				riga++;
				pos = 2;
			}

			// Stampa un carattere
			g.drawChar(testo[i], pos, altezzaFonte*riga+2, Graphics.TOP|Graphics.LEFT);

			// Passa al successivo
			pos += font.charWidth(testo[i]);
			i++;
		}
		
		// Ritorna un valore molto alto
	    return Integer.MAX_VALUE;
	}
	
	public void commandAction(Command c, Displayable s) {
		/* Gestisce i comandi delle GUI */
		// Puo' essere implementato con gli ID
		switch (c.getCommandType()) {
			case Command.BACK:
				// BACK copies the edited text into the model; EXIT leaves without doing so, so the
				// preview keeps the previous text.
				postIt.scrivi(text.getString());
				app.mainGUI();
				break;
	
			case Command.EXIT:
				app.exitApp(this.id());
				app.mainGUI();
				break;
		}
	}
	
	/* *************** MEMBRI *************** */
	
	// Altro
	private Display mDisplay;
	private Bacheca app;
	
	// Componenti GUI
	private TextBox text;
	
	// Componenti
	private PostIt postIt;
	
	// Attributi
	private final int MAX = 100;
}
