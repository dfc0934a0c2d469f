package PhoneUI;

import javax.microedition.lcdui.Graphics;

public interface ApplicazioneBacheca {
	
	public void startGUI();
	
	/**
	 * Saved to the record store and mapped back to an instance by istanzia.
	 */
	public int id();
	
	// Viene restituito il tempo di attesa per la prossima anteprima in secondi
	public int anteprima(Graphics g);
	
	public String nome();
	
	public boolean saveData();
	
}
