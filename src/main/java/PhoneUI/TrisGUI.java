/*
 * Plays a three-by-three X-and-O game on a phone canvas, with the user as X against the computer
 * as O, and plugs it into the host application as a selectable mode. The single Tris built in the
 * constructor is shared with the inner canvas. TrisGUI resets it and may place the computer's
 * opening move, while the canvas reads its cell array to draw and writes moves from keypad
 * presses. Canvas commands come back to commandAction, which starts a new game or hands control to
 * the host, and anteprima draws a reduced board from the same state for the mode menu.
 */
package PhoneUI;

import dalraNex.Tris;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Questa classe realizza la GUI da mostrare quando l'utente seleziona la
 * modalita 'Tris'. Svolge, inoltre, la funzione di interfaccia tra questa
 * modalita e l'applicazione.
 *
 */
public class TrisGUI implements CommandListener, ApplicazioneBacheca {

    private Display mDisplay;
    private Bacheca app;
    private myCanvas principale;
    private Tris partita;
    /**
     * Side that opens the next game: nuovaPartita reads it and flips it, so starting from Tris.X
     * the user opens the first game and the computer opens the second.
     */
    private int chiInizia;

    /**
     * Costruttore.
     * @param a applicazione che ospita la modalita
     */
    public TrisGUI(Bacheca a) {
        this.app = a;
        mDisplay = Display.getDisplay(a);
        partita = new Tris();
        chiInizia = Tris.X;
        // The canvas must exist before nuovaPartita runs at the end of the constructor, because
        // that method calls principale.repaint().
        principale = new myCanvas(partita, mDisplay);

        // commandAction tells commands apart only by their type, so each type used here has to
        // stay unique to one command.
        Command indietro = new Command("Indietro", Command.BACK, 2);
        Command esci = new Command("Esci", Command.EXIT, 3);
        Command nuovaPartita = new Command("Nuova Partita", Command.SCREEN, 1);
        principale.addCommand(indietro);
        principale.addCommand(esci);
        principale.addCommand(nuovaPartita);
        principale.setTitle("Tris");
        principale.setCommandListener(this);

        nuovaPartita();
    }

    /**
     * Permette di avviare il programma per la modalita 'Tris'.
     */
    public void startGUI() {
        mDisplay.setCurrent(principale);
    }

    /**
     * Ritorna un codice per identificare il tipo di modalita implementata nella
     * classe.
     * @return 6
     */
    public int id() {
        return 6;
    }

    /**
     * Permette di salvare lo stato della modalita, in modo tale da
     * riutilizzarlo la prossima volta che viene scelta la stessa modalita.
     * @return true
     */
    public boolean saveData() {
        return true;
    }

    /**
     * Ritorna il nome da associare alla modalita.
     * @return "Tris"
     */
    public String nome() {
        return "Tris";
    }

    /**
     * Permette di disegnare sull'area di disegno associata alla modalita una
     * rappresentazione ridotta del gioco 'Tris', che verra mostrata
     * all'utente nelle opzioni di selezione della modalita.
     * @param g area di disegno su cui disegnare
     * @return Integer.MAX_VALUE
     */
    public int anteprima(Graphics g) {
        // Every size comes from the clip rectangle, so the preview fills whatever area the caller
        // clips to.
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);

        int dx = g.getClipWidth() / 3;
        int dy = g.getClipHeight() / 3;
        g.setColor(0x000000);
        g.drawRect(0, 0, w - 1, h - 1);
        g.drawLine(dx, 0, dx, h);
        g.drawLine(2 * dx, 0, 2 * dx, h);
        g.drawLine(0, dy, w, dy);
        g.drawLine(0, 2 * dy, w, 2 * dy);

        int[] matrice = partita.leggiMatrice();

        // Cells are stored row by row: index i sits at row i/3 and column i%3, so index 5 is row
        // 1, column 2.
        for (int i = 0; i < matrice.length; i++) {
            int riga = i / 3;
            int colonna = i % 3;

            switch (matrice[i]) {
                default: {
                    break;
                }
                case Tris.X: {
                    g.setColor(0xFF0000);
                    // The cross runs from one twelfth to one quarter of the width inside its cell;
                    // with w = 90 a cell is 30 px wide and the strokes in column 1 run from x 37
                    // to 52.
                    g.drawLine(colonna * w / 3 + w / 12, riga * h / 3 + h / 12, colonna * w / 3 + w / 4, riga * h / 3 + h / 4);
                    g.drawLine(colonna * w / 3 + w / 12, riga * h / 3 + h / 4, colonna * w / 3 + w / 4, riga * h / 3 + h / 12);
                    break;
                }
                case Tris.O: {
                    g.setColor(0xFF);
                    // Equal width, height and arc sizes make the rounded rectangle an ellipse one
                    // sixth of the area wide, starting at the same offset as the cross and ending
                    // where it ends.
                    g.drawRoundRect(colonna * w / 3 + w / 12, riga * h / 3 + h / 12, w / 6, h / 6, w / 6, h / 6);
                    break;
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    private void nuovaPartita() {

        partita.reset();
        
        principale.repaint();

        // a partite alterne la prima mossa spetta al computer (-1)
        if (chiInizia == Tris.O) {
            // selezionaMossa picks a cell index and marcaCasella places the O on the board that
            // was just reset.
            int mossa = partita.selezionaMossa(Tris.O);
            partita.marcaCasella(Tris.O, mossa);
            chiInizia = Tris.X;
        } else {
            chiInizia = Tris.O;
        }

        // This second repaint shows the computer's opening mark, if there is one.
        principale.repaint();
    }

    /**
     * Permette di gestire i comandi impartiti dall'utente.
     */
    public void commandAction(Command c, Displayable d) {
        // Only the three command types added in the constructor are handled; any other type does
        // nothing.
        switch (c.getCommandType()) {
            case Command.SCREEN: {
                nuovaPartita();
                break;
            }
            case Command.BACK: {
                app.mainGUI();
                break;
            }
            case Command.EXIT: {
                // exitApp receives this mode's id, 6, before control returns to the main screen
                // through mainGUI.
                app.exitApp(this.id());
                app.mainGUI();
                break;
            }
        }
    }

    /**
     * Draws the board and turns keypad presses into moves. It holds the same Tris as TrisGUI, so a
     * reset done there shows on the next paint.
     */
    private static class myCanvas extends Canvas {

        private Tris partita;
        private Display d;

        public myCanvas(Tris partita, Display d) {
            super();
            this.partita = partita;
            this.d = d;
        }

        protected void paint(Graphics g) {
            int w = g.getClipWidth();
            int h = g.getClipHeight();

            g.setColor(0x5186E1);
            g.fillRect(0, 0, w, h);

            int x, y;

            // The 105 px board is placed 52 px left of and above the centre; on a 240 x 320 area
            // that gives x = 68 and y = 108, so the board spans x 68 to 173.
            x = w / 2 - 32 - 20;
            y = h / 2 - 32 - 20;

            g.setColor(0xffffff);
            g.fillRect(x, y, 105, 105);
            g.setColor(0x000000);
            g.drawRect(x, y, 105, 105);
            // Each cell is 35 px wide, and marks are drawn one pixel inside the cell's top-left
            // corner.
            g.drawLine(x + 35, y, x + 35, y + 105);
            g.drawLine(x + 70, y, x + 70, y + 105);
            g.drawLine(x, y + 35, x + 105, y + 35);
            g.drawLine(x, y + 70, x + 105, y + 70);

            Image i = null;
            Image j = null;

            try {
                // Both images are loaded again on every paint; if loading throws, the stack trace
                // is printed and painting continues.
                i = Image.createImage("/images/Croce.PNG");
                j = Image.createImage("/images/Cerchio.PNG");
            } catch (IOException e) {
                e.printStackTrace();
            }


            int[] matrice = partita.leggiMatrice();
            for (int k = 0; k < matrice.length; k++) {
                switch (matrice[k]) {
                    case Tris.X: {
                        int riga = k / 3;
                        g.drawImage(i, x + 1 + (k % 3) * 35, y + 1 + riga * 35, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    case Tris.O: {
                        int riga = k / 3;
                        g.drawImage(j, x + 1 + (k % 3) * 35, y + 1 + riga * 35, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    default: {
                        int riga = k / 3;
                        int colonna = k % 3;
                        g.setColor(0x717171);
                        // Empty cells show their keypad number k+1, so each label matches the key
                        // that fills it: cell 4 shows 5.
                        g.drawString(""+(k+1), x + 12 + colonna * 35, y + 12 + riga * 35, Graphics.TOP | Graphics.LEFT);
                        g.setColor(0x000000);
                        break;
                    }
                }
            }
        }

        /**
         * Keys 1 to 9 map to cells 0 to 8 row by row, matching the phone keypad layout and the
         * labels drawn in paint; any other key returns before the game is touched.
         */
        protected void keyPressed(int keyCode) {

            boolean valido = true;
            int casella = -1;

            switch (keyCode) {

                case Canvas.KEY_NUM1: {
                    casella = 0;
                    break;
                }
                case Canvas.KEY_NUM2: {
                    casella = 1;
                    break;
                }
                case Canvas.KEY_NUM3: {
                    casella = 2;
                    break;
                }
                case Canvas.KEY_NUM4: {
                    casella = 3;
                    break;
                }
                case Canvas.KEY_NUM5: {
                    casella = 4;
                    break;
                }
                case Canvas.KEY_NUM6: {
                    casella = 5;
                    break;
                }
                case Canvas.KEY_NUM7: {
                    casella = 6;
                    break;
                }
                case Canvas.KEY_NUM8: {
                    casella = 7;
                    break;
                }
                case Canvas.KEY_NUM9: {
                    casella = 8;
                    break;
                }
                default: {
                    valido = false;
                    break;
                }
            }

            if (valido == false) {
                return;
            }
            // When marcaCasella returns false, the board stays as it was and the computer does not
            // reply.
            if (partita.marcaCasella(Tris.X, casella)) {
                repaint();

                // The user's win is checked before the computer moves, so after a win no O is
                // added. The alert is shown over this canvas, which becomes current again when the
                // alert is dismissed.
                if ( partita.controllaVittoria( Tris.X ) ) {
                    repaint();
                    Alert allert = new Alert( "Messaggio" , "Hai vinto !!!" , null , AlertType.CONFIRMATION );
                    d.setCurrent( allert , this);
                    return;
                } else {
                    int mossa = partita.selezionaMossa( Tris.O );
                    // When selezionaMossa returns -1 the computer places nothing and the turn
                    // ends.
                    if ( mossa != -1) {
                        partita.marcaCasella( Tris.O, mossa);
                        if ( partita.controllaVittoria( Tris.O ) ) {
                            repaint();
                            Alert allert = new Alert( "Messaggio" , "Hai perso !" ,
                                    null , AlertType.CONFIRMATION );
                            d.setCurrent(allert, this);
                            return;
                        } else {
                            repaint();
                        }
                    }
                }
            }
        }
    }
}
