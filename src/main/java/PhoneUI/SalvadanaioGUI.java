/*
 * Shows a piggy-bank account on a phone screen: a Canvas charts the balance history and shows
 * either a summary panel or, in lens mode, one chosen movement with its amount and description.
 * The constructor either replays a Salvadanaio from the "Salvadanaio" record store or builds an
 * empty one, then derives the per-step balance array mov from it. On the first startGUI of an
 * unloaded account, a form asks for the starting sum. After that the Operazioni form records
 * withdrawals and deposits. Both forms call initMov so that mov follows each change, and then
 * return through startGUI, which now shows the chart.
 */
package PhoneUI;

import dalraNex.Salvadanaio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Acts as the command listener for the chart canvas and shares salvadanaio, mov, lens and
 * highlight with the nested canvas and the two forms.
 */
public class SalvadanaioGUI implements CommandListener, ApplicazioneBacheca
{
    private Display mDisplay;
    private Bacheca app;
    /**
     * False until the first startGUI call has opened the starting-sum form; from then on startGUI
     * goes straight to the chart.
     */
    private boolean load;
    private Canvas principale;
    private Salvadanaio salvadanaio;
    private DialogOperazione op;
    /**
     * Index into mov and into the movement arrays picked in lens mode; keyPressed keeps it within
     * 0..capienza-1.
     */
    private int highlight;
    boolean lens;
    int capienza;
    /**
     * Balance after each of the capienza movement slots; the last entry is the current balance.
     */
    int[] mov;
    /**
     * Holds the "Lente" and "Normale" commands; switchDisplay keeps exactly one of them on the
     * canvas at a time.
     */
    Command[] com;

    public SalvadanaioGUI(Bacheca a, boolean carica)
    {
        app = a;
        load = carica;
        mDisplay = Display.getDisplay(a);
        // The number of movement slots; the record layout, the mov array and the highlight range
        // all depend on it.
        capienza = 50;
        if (load)
            salvadanaio = loadData();
        else
            salvadanaio = new Salvadanaio(capienza);
        principale = new myCanvas(this);
        com = new Command[2];
        Command indietro  = new Command("Indietro", Command.BACK, 2);
        Command esci  = new Command("Esci", Command.EXIT , 3);
        Command areaop  = new Command("Operazioni", Command.SCREEN, 1);
        // Both toggle commands share type OK, so commandAction cannot tell them apart and simply
        // flips the mode.
        com[0] = new Command("Lente", Command.OK, 1);
        com[1] = new Command("Normale", Command.OK, 1);
        principale.addCommand(indietro);
        principale.addCommand(esci);
        principale.addCommand(areaop);
        principale.addCommand(com[0]);
        // The form keeps this same Salvadanaio instance; salvadanaio is assigned only in this
        // constructor, so the form and the chart always act on one object.
        op   = new DialogOperazione(mDisplay, this, salvadanaio);
        principale.setCommandListener(this);
        principale.setTitle("Salvadanaio");
        mov  = new int[capienza];
        // Must run after salvadanaio and mov exist, since it fills mov from the loaded or new
        // account.
        initMov ();
        highlight = 11;
        lens = false;
    }

    public void startGUI()
    {
        // A new account first goes through DialogIniziale, whose Ok and Annulla both call back
        // here and then, with load now true, reach the chart.
        if (!load) {
        	load = true;
        	saldoIniziale();
        } else {
        	mDisplay.setCurrent(principale);
        	principale.repaint();
        }
    }

    public int id ()
    {
        return 5;
    }

    /**
     * Draws a small preview into the current clip: a bordered white box with a red "Saldo" label
     * at the top and the balance centred at half height. Returns Integer.MAX_VALUE.
     */
    public int anteprima (Graphics mGraphics)
    {
        int width   = mGraphics.getClipWidth();
        int height  = mGraphics.getClipHeight();
        mGraphics.setColor(0xFF, 0xFF, 0xFF);
        mGraphics.fillRect(0, 0, width, height);
        mGraphics.setColor(0x00, 0x00, 0x00);
        mGraphics.drawRect(0, 0, width-1, height-1);
        String string;
        Font   mFont = mGraphics.getFont();
        int    H     = height/2;
        // If half the box is shorter than a line of the current font, it switches to the small
        // proportional font so the two lines fit.
        if (H < mFont.getHeight()) {
            mFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                 Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL);
            mGraphics.setFont(mFont);
        }
        int    W     = (width/2) - (mFont.stringWidth("Saldo")/2);
        mGraphics.setColor(255, 0, 0);
        mGraphics.drawString("Saldo", W, 2,
                             Graphics.TOP|Graphics.LEFT);
        mGraphics.setColor(0x00, 0x00, 0x00);
        string = ""+salvadanaio.leggiSaldo();
        // A balance wider than the box is shown divided by 1000 with an "M" suffix, for example
        // 12345678 becomes "12345M".
        if (mFont.stringWidth(string) > width) {
            mFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                 Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL);
            mGraphics.setFont(mFont);
            string = (""+salvadanaio.leggiSaldo()/1000)+"M";
        }
        mGraphics.drawString(string, (width/2)-
                             (mFont.stringWidth(string)/2), 2+H,
                             Graphics.TOP|Graphics.LEFT);
        return Integer.MAX_VALUE;
    }

    public String nome ()
    {
        return "Salvadanaio";
    }

    public void commandAction (Command mCommand, Displayable mDisplayable)
    {
        // Dispatches on command type rather than on the command object. BACK returns to the main
        // screen, OK toggles lens mode, SCREEN opens the operations form and EXIT calls exitApp
        // with this id before showing the main screen.
        switch (mCommand.getCommandType()) {
            case Command.BACK:
                app.mainGUI();
                break;
            case Command.OK:
                // comandi Lente / Normale
                switchDisplay();
                break;
            case Command.SCREEN:
                op.startGUI();
                break;
            case Command.EXIT:
                app.exitApp(id());
                app.mainGUI();
                break;
        }
    }

    void switchDisplay ()
    {
        // Swaps the toggle command and the lens flag together, then repaints, because paint picks
        // its layout from lens. Key 5 on the canvas calls this too.
        if (lens) {
            // to normale
            principale.removeCommand(com[1]);
            principale.addCommand(com[0]);
            lens = false;
            principale.repaint();
        }
        else {
            // to lente
            principale.removeCommand(com[0]);
            principale.addCommand(com[1]);
            lens = true;
            principale.repaint();
        }
    }

    /**
     * Rebuilds the balance history backwards from the current balance. Each earlier balance is the
     * next one minus the movement that led to it. Example: balance 100 with m[48]=20 and m[49]=30
     * gives mov[49]=100, mov[48]=70, mov[47]=50. It reads m[1] to m[capienza-1], so leggiMovimenti
     * has to return at least capienza entries.
     */
    void initMov ()
    {
        int[] m = salvadanaio.leggiMovimenti ();
        mov[capienza-1] = salvadanaio.leggiSaldo();
        for (int i=capienza-2; i>=0; i--) {
            mov[i] = mov[i+1] - m[i+1];
        }
    }

    /**
     * Rebuilds the account from the record store written by saveData. If the store cannot be
     * opened, or any record fails to read or parse, it returns a new empty Salvadanaio instead.
     */
    private Salvadanaio loadData ()
    {
        RecordStore recordStore = null;
        try {
            // Opens without creating, so a missing store goes to the not-found branch and starts
            // an empty account.
            recordStore = RecordStore.openRecordStore("Salvadanaio", false);
        } catch (RecordStoreFullException e) {
            System.out.println("[load Data] RecordStore pieno");
            return new Salvadanaio(capienza);
        } catch (RecordStoreNotFoundException e) {
            System.out.println("[load Data] Errore di RecordStore1");
            return new Salvadanaio(capienza);
        } catch (RecordStoreException e) {
            System.out.println("[load Data] Errore di RecordStore2");
            return new Salvadanaio(capienza);
        }
        try {
            // Record 1 holds the balance before the stored movements; a value of 0 picks the
            // constructor without a starting sum.
            int S =	Integer.parseInt(new String (recordStore.getRecord(1)));		   
            Salvadanaio salvadanaio;
            if (S != 0)
                salvadanaio = new Salvadanaio (S, capienza);
            else
                salvadanaio = new Salvadanaio (capienza);
            int movimento = 0;
            // Records 2 to capienza*2+1 come in pairs: an even id holds an amount and the
            // following odd id holds its description. The description record triggers the replay,
            // using the amount read just before it.
            for (int i=2; i<capienza*2+2; i++) {
                if (i%2 == 0)
                    movimento = Integer.parseInt(new String (recordStore.getRecord(i)));
                else {
                    String descrizione;
                    // An empty description was stored as a record with no data, read back as null.
                    byte[] dati = recordStore.getRecord(i);
                    descrizione = dati == null ? "" : new String (dati);
                    // Positive amounts are replayed as deposits; zero or negative ones go through
                    // preleva with the sign flipped, so a stored -30 becomes preleva(30, ...).
                    if (movimento > 0)
                        salvadanaio.deposita(movimento, descrizione);
                    else
                        salvadanaio.preleva(-movimento, descrizione);
                }
            }
            return salvadanaio;
        } catch (Exception e) {
            e.printStackTrace();
            return new Salvadanaio (capienza);
        }
    }

    /**
     * Writes the account as record 1, the balance before all movements, followed by
     * amount/description pairs from record 2. This is the layout loadData reads back. Returns
     * false if the store cannot be created or any write fails.
     */
    public boolean saveData ()
    {
        int[] movimenti = salvadanaio.leggiMovimenti();
        String[] descrizioni = salvadanaio.leggiDescrizioni ();
        int saldo = salvadanaio.leggiSaldo();
        // Subtracts every movement from the current balance to get the starting balance, so
        // replaying the movements on load gives the same total.
        for (int i=movimenti.length-1; i>=0; i--)
            saldo -= movimenti[i];
        boolean operazione = true;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Salvadanaio", false);
        }
        catch (Exception e) {
            operazione = false;
        }
        // If opening failed, it creates the store and adds capienza*2+1 placeholder records. RMS
        // numbers records from 1, so ids 1..capienza*2+1 then exist for the setRecord calls below.
        if (operazione == false) {
            try {
                recordStore = RecordStore.openRecordStore("Salvadanaio", true);
                for (int i=0; i<capienza*2+1; i++) {
                    recordStore.addRecord("0".getBytes(), 0, 1);
                }
            } catch (RecordStoreFullException e) {
                System.out.println("[save Data]  RecordStore pieno");
                return false;
            } catch (RecordStoreNotFoundException e) {
                return false;
            } catch (RecordStoreException e) {
                System.out.println("[save Data] Errore di RecordStore");
                return false;
            }
        }
        try {
            byte[] cifre = (""+saldo).getBytes();
            recordStore.setRecord(1, cifre, 0, cifre.length);
            // Each movement takes two consecutive ids, so movement i writes ids 2+2i and 3+2i.
            int index = 2;
            for (int i=0; i<movimenti.length; i++) {
                if (movimenti[i] != 0) {
                    cifre = (""+movimenti[i]).getBytes(); 
                    recordStore.setRecord(index, cifre, 0, cifre.length);
                    index ++;  
                    byte[] descr = descrizioni[i].getBytes(); 
                    recordStore.setRecord(index, descr, 0, descr.length);
                    index ++;
                }
                else
                {
                    cifre = (""+movimenti[i]).getBytes(); 
                    recordStore.setRecord(index, cifre, 0, cifre.length);
                    index ++;
                    // An empty slot, with amount 0, gets a single space as its description rather
                    // than its stored text.
                    cifre = " ".getBytes(); 
                    recordStore.setRecord(index, cifre, 0, cifre.length);
                    index ++;
                }
            }
            return true;
        } catch (Exception e) {
            System.out.println("[save Data] Errore in salvataggio dati");
            return false;
        }
    }

    /**
     * Opens the starting-sum form for a new account. startGUI calls it only once, because it sets
     * load before calling.
     */
    private void saldoIniziale ()
    {
        DialogIniziale primo  =
            new DialogIniziale(mDisplay, this, salvadanaio);
        primo.startGUI();
    }

    /**
     * Draws the chart screen in one of two layouts chosen by the lens flag, and handles keys for
     * toggling the mode and moving the highlight.
     */
    private static class myCanvas extends Canvas
    {
        private final SalvadanaioGUI gui;

        public myCanvas (SalvadanaioGUI g)
        {
            gui = g;
        }

        protected void paint (Graphics g)
        {
            if (gui.lens)
                paintLente (g);
            else 
                paintGenerale (g);
        }

        /**
         * Splits the canvas into a framed chart area at the top and a framed info box below it
         * that shows the current balance.
         */
        private void paintGenerale (Graphics g)
        {
            int width  = g.getClipWidth();
            int height = g.getClipHeight();
            g.setColor(0xFF, 0xFF, 0xFF);
            g.fillRect(0, 0, width, height);
            int H;
            int W;
            Font mFont = g.getFont();
            int f_h = mFont.getHeight();
            // The chart frame stops two font lines above the bottom. For example, height 200 with
            // a 15-pixel font puts its bottom edge at y=170.
            int Hmax = height-f_h*2;
            g.setColor(0x71, 0x71, 0x71);
            g.drawLine (5, 5, 10, 5);
            g.drawLine (width-5, 5, width-25, 5);
            g.drawLine (5, 5, 5, Hmax);
            g.drawLine (5, Hmax, width-5, Hmax);
            g.drawLine (width-5, Hmax, width-5, 5);
            g.drawString ("Andamento saldo", 15, 0, Graphics.TOP|Graphics.LEFT);
            // paintGrafico moves the origin and moves it back on return, so the translate here is
            // measured from the origin it leaves behind.
            paintGrafico(g, gui.mov, width, f_h, Hmax);
            g.translate(0, Hmax+5);
            // Becomes the height of the info box: in the 200/15 example the box starts at y=175
            // and is 25 pixels tall.
            Hmax = height-Hmax-5;
            g.setFont(mFont);
            g.setColor(0x71, 0x71, 0x71);
            g.drawLine (5, 5, 10, 5);
            g.drawLine (width-5, 5, width-30, 5);
            g.drawLine (5, 5, 5, Hmax);
            g.drawLine (5, Hmax, width-5, Hmax);
            g.drawLine (width-5, Hmax, width-5, 5);
            g.drawString("Informazioni", 15, 0, Graphics.TOP|Graphics.LEFT);
            int saldo = gui.salvadanaio.leggiSaldo ();
            W = width /2;
            H = Hmax;
            H -= mFont.getHeight();
            g.setColor(0, 0, 0);
            g.drawString (""+saldo, W, H, Graphics.TOP|Graphics.LEFT);
            g.setFont(Font.getFont (Font.FACE_PROPORTIONAL,
                                    Font.STYLE_BOLD,
                                    Font.SIZE_MEDIUM));
            // The bold label is anchored RIGHT and the value LEFT at the same x, so "Saldo: " ends
            // exactly where the number begins, at mid-width.
            g.drawString ("Saldo: ", W, H, Graphics.TOP|Graphics.RIGHT);
            g.setFont(mFont);
        }

        // disegna il grafico dell'andamento del saldo
        private void paintGrafico (Graphics g, int[] movimenti, int width,
                                   int f_h, int Hmax)
        {
            Font mFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                      Font.STYLE_PLAIN,
                                      Font.SIZE_SMALL);
            g.setFont(mFont);
            // Moves the origin inside the frame, below the title line and the max label. The plot
            // then spans 0..width-20 horizontally and 0..Hmax vertically, with y growing downward.
            g.translate (10, f_h+mFont.getHeight());
            width -= 20;
            Hmax   = Hmax-f_h-2*mFont.getHeight();
            g.setColor(0, 0, 0);
            g.drawLine(0, 0, 0, Hmax);
            g.drawLine(0, Hmax, width, Hmax);
            // The highest and lowest balances set the vertical scale: max maps to y=0 and min to
            // y=Hmax.
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            for (int i=0; i<movimenti.length; i++) {
                max = Math.max(max, movimenti[i]);
                min = Math.min(min, movimenti[i]);
            }
            g.drawString (""+max, 0, -mFont.getHeight(), Graphics.TOP|Graphics.LEFT);
            g.drawString (""+min, 0, Hmax, Graphics.TOP|Graphics.LEFT);
            // Ticks on the y axis at 0, a quarter, half, three quarters and the full plot height.
            g.drawLine(-1, 0, 0, 0);
            g.drawLine(-2, Hmax/4,   0, Hmax/4);
            g.drawLine(-2, Hmax/2,   0, Hmax/2);
            g.drawLine(-2, 3*Hmax/4, 0, 3*Hmax/4);
            g.drawLine(-2, Hmax,     0, Hmax);
            // Fixed point: deltaX is the pixel step between samples times 100. For example, a
            // 156-pixel plot with 50 samples gives 312, a step of 3.12 pixels.
            int deltaX = width*100/movimenti.length;
            int deltaY = 0;
            if (max != min) {
                // deltaY is pixels per unit times 1,000,000. For example, Hmax 100 with max 500
                // and min 0 gives 200000, so a balance of 250 lands at (500-250)*200000/1000000 =
                // 50.
                deltaY = Hmax*1000000/(max-min);
            }
            else
                g.translate(0, Hmax);
            // With a step above 1.99 pixels, the samples are joined by a red polyline. With
            // narrower steps, each sample is drawn as a vertical bar from the bottom up to its
            // value.
            if (deltaX > 199) {
                int oldx = 0;
                int oldy = (max-movimenti[0])*deltaY/1000000;
                g.setColor (255, 0, 0);
                for (int i=1; i<movimenti.length; i++) {
                    int x = i*deltaX/100;
                    int y = (max-movimenti[i])*deltaY/1000000;
                    g.drawLine (oldx, oldy, x, y);
                    oldx = x;
                    oldy = y;
                }
            }
            else { 
                g.setColor (255, 0, 0);
                for (int i=0; i<movimenti.length; i++) {
                    int x = i*deltaX/100;
                    int y = (max-movimenti[i])*deltaY/1000000;
                    System.out.println("x "+x+" y "+y);
                    g.drawLine (x, Hmax-1, x, y);
                }
            }
            // In lens mode, a rounded box centred on the highlighted sample magnifies that point.
            // It has a grey two-pixel border, the two segments to its neighbours and the balance
            // in blue.
            if (gui.lens) {
                Font highlight_font =
                    Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                g.setColor(0xB4, 0xBD, 0xC9);
                String importo = ""+movimenti[gui.highlight];
                // importo is used only to size the box, shortened to thousands with "M" when the
                // value is 1000 or more; the text drawn inside uses the full value.
                if (movimenti[gui.highlight]/1000 > 0)
                    importo = ""+movimenti[gui.highlight]/1000+"M";
                int c_x = g.getClipX();
                int c_y = g.getClipY();
                int c_w = g.getClipWidth ();
                int c_h = g.getClipHeight ();
                // The box is square, as wide as the label or two font lines, whichever is larger.
                int dim = Math.max (highlight_font.stringWidth(importo),
                                    2*highlight_font.getHeight());
                int X = gui.highlight*deltaX/100-dim/2;
                int Y = (max-movimenti[gui.highlight])*deltaY/1000000-dim/2;
                g.setColor(0xB4, 0xBD, 0xC9);
                g.fillRoundRect (X-2, Y-2, dim+4, dim+4, 5, 5);
                g.setColor(255, 255, 255);
                g.fillRoundRect (X, Y, dim, dim, 5, 5); 
                g.setColor(0xA4, 0x68, 0x16);
                // A three-line pointer is drawn from a box corner toward the middle of the chart.
                // It goes on the right side when the box is in the left half, and points down when
                // the box is in the upper half. A flat chart always uses the upward form.
                if (X <= (width)/2) {
                    if (Y <= (Hmax)/2 && max != min) {
                        g.drawLine(X+dim+2, Y+dim, X+dim+12, Y+dim+10);
                        g.drawLine(X+dim+1, Y+1+dim, X+dim+11, Y+dim+11);
                        g.drawLine(X+dim, Y+2+dim, X+dim+10, Y+dim+12);
                    }
                    else {
                        g.drawLine(X+dim+2, Y+2, X+dim+12, Y-8);
                        g.drawLine(X+dim+1, Y+1, X+dim+11, Y-9);
                        g.drawLine(X+dim, Y, X+dim+10, Y-10);
                    }
                }
                else {
                    if (Y <= (Hmax) /2 && max != min) {
                        g.drawLine(X-2, Y+dim, X-12, Y+dim+10); 
                        g.drawLine(X-1, Y+1+dim, X-11, Y+dim+11); 
                        g.drawLine(X, Y+2+dim, X-10, Y+dim+12); 
                    }
                    else {
                        g.drawLine(X-2, Y+2, X-12, Y-8);
                        g.drawLine(X-1, Y+1, X-11, Y-9);
                        g.drawLine(X, Y, X-10, Y-10); 
                    }
                }
                g.setColor(255, 0, 0);
                // Clipping to the box keeps the neighbour segments, which can reach far outside
                // it, inside the magnified view.
                g.setClip(X, Y, dim, dim);
                int Y_S = Y;
                // The segment from the previous sample goes to the box centre. When that sample is
                // above the centre, Y_S moves the text down by half the box so it sits below the
                // line.
                if (gui.highlight > 0) {
                    int y_n = (max-movimenti[gui.highlight-1])*deltaY/1000000;
                    if (y_n < Y+dim/2)
                        Y_S += dim/2;
                    g.drawLine (X, y_n, X+dim/2, Y+dim/2);
                    g.drawLine (X+1, y_n, X+1+dim/2, Y+dim/2);
                }
                if (gui.highlight < movimenti.length-1) {
                    int y_n = (max-movimenti[gui.highlight+1])*deltaY/1000000;
                    g.drawLine (X+dim, y_n, X+dim/2, Y+dim/2);
                    g.drawLine (X+dim+1, y_n, X+1+dim/2, Y+dim/2);
                }
                g.setColor(0, 0, 255);
                g.drawString (""+movimenti[gui.highlight], X, Y_S, 
                              Graphics.TOP|Graphics.LEFT);
                // Restores the clip saved before the box was drawn, so later drawing in paint is
                // not confined to the box.
                g.setClip(c_x, c_y, c_w, c_h);
            }
            // Undoes the extra downward shift used for a flat chart before the shared reverse
            // translate.
            if (max == min)
                g.translate(0, -Hmax);
            g.translate (-10, -f_h-5-mFont.getHeight());
        }

        /**
         * Uses the same chart but leaves three font lines plus 5 pixels below it for a box with
         * the highlighted movement's number, amount and description.
         */
        private void paintLente (Graphics g)
        {
            int width  = g.getClipWidth();
            int height = g.getClipHeight();
            g.setColor(0xFF, 0xFF, 0xFF);
            g.fillRect(0, 0, width, height);
            Font font = Font.getFont (Font.FACE_PROPORTIONAL,
                                      Font.STYLE_PLAIN,
                                      Font.SIZE_MEDIUM);
            g.setFont(font);
            Font font2 = Font.getFont (Font.FACE_PROPORTIONAL,
                                       Font.STYLE_BOLD,
                                       Font.SIZE_MEDIUM);
            int W;
            int f_h = font.getHeight();
            int Hmax = height-3*f_h-5;
            g.setColor(0x71, 0x71, 0x71);
            g.drawLine (5, 5, 10, 5);
            g.drawLine (width-5, 5, width-30, 5);
            g.drawLine (5, 5, 5, Hmax);
            g.drawLine (5, Hmax, width-5, Hmax);
            g.drawLine (width-5, Hmax, width-5, 5);
            g.drawString ("Andamento saldo", 15, 0, Graphics.TOP|Graphics.LEFT);
            // The chart shows the balance after each slot, while the panel below shows the
            // movement amount at the same index.
            paintGrafico(g, gui.mov, width, f_h, Hmax);
            g.translate(0, Hmax+5);
            Hmax = height-Hmax-5;
            g.setFont(font);
            g.setColor(0x71, 0x71, 0x71);
            g.drawLine (5, 5, 10, 5);
            g.drawLine (width-5, 5, width-30, 5);
            g.drawLine (5, 5, 5, Hmax);
            g.drawLine (5, Hmax, width-5, Hmax);
            g.drawLine (width-5, Hmax, width-5, 5);
            // Shown 1-based, so highlight 0 is "Movimento 1".
            g.drawString("Movimento "+(gui.highlight+1),
                         15, 0, Graphics.TOP|Graphics.LEFT);
            g.setFont(Font.getFont (Font.FACE_PROPORTIONAL,
                                    Font.STYLE_BOLD,
                                    Font.SIZE_MEDIUM));
            g.setColor(0, 0, 0);
            int[] movimento = gui.salvadanaio.leggiMovimenti();
            String[] descrizione = gui.salvadanaio.leggiDescrizioni ();
            // Replaces a null description with an empty string before it is measured and drawn.
            if (descrizione[gui.highlight] == null)
                descrizione[gui.highlight] = "";
            // If the bold "Descrizione " label plus the text is wider than the box, it switches to
            // the short labels "Imp" and "Des" and narrows the value column to the width of "MMM
            // ".
            if (font2.stringWidth("Descrizione ")+font.stringWidth(descrizione[gui.highlight]) >
                    width-20)
            {
                W = font.stringWidth("MMM ");
                if (font.stringWidth("Des "+descrizione[gui.highlight])
                        > width-20) {
                    // If the text is still too wide, it keeps as many characters as there are
                    // "M"-widths left. For example, 156 pixels minus a 30-pixel "Des " with
                    // 10-pixel letters keeps 12 characters.
                    int n = (width-20-font.stringWidth("Des ")) /
                            font.stringWidth("M");
                    descrizione[gui.highlight] =
                        descrizione[gui.highlight].substring(0, n);
                }
                g.drawString("Imp ", 10, f_h, Graphics.TOP|Graphics.LEFT);
                g.drawString("Des ", 10, f_h*2,  Graphics.TOP|Graphics.LEFT);
                g.setFont(font);
                g.drawString(""+movimento[gui.highlight],
                             10+W, f_h, Graphics.TOP|Graphics.LEFT);
                g.drawString(descrizione[gui.highlight],
                             10+W, 2*f_h, Graphics.TOP|Graphics.LEFT);
            }
            else {
                W = font2.stringWidth("DescrizioneM");
                g.drawString("Importo ", 10, f_h, Graphics.TOP|Graphics.LEFT);
                g.drawString("Descrizione ", 10, f_h*2,  Graphics.TOP|Graphics.LEFT);
                g.setFont(font);
                g.drawString(""+movimento[gui.highlight],
                             10+W, f_h, Graphics.TOP|Graphics.LEFT);
                g.drawString(descrizione[gui.highlight],
                             10+W, 2*f_h, Graphics.TOP|Graphics.LEFT);
            }
        }

        /**
         * Key 5 toggles the mode in either layout. Left and right move the highlight only in lens
         * mode, stopping at 0 and at capienza-1, and each move repaints.
         */
        protected void keyPressed(int keyCode)
        {
            switch (keyCode) {
                case Canvas.KEY_NUM5:
                    gui.switchDisplay();
                    break;
                default:
                    if (gui.lens) {
                        if (keyCode == getKeyCode (Canvas.LEFT) &&
                              gui.highlight >= 1) {
                            gui.highlight--;
                            repaint();
                        }
                        if (keyCode == getKeyCode (Canvas.RIGHT) &&
                              gui.highlight < gui.capienza-1) {
                            gui.highlight++;
                            repaint();
                        }
                    }
            }
        }
    }

    /**
     * Form for a single withdrawal or deposit, written into the shared Salvadanaio; being an inner
     * class, its initMov calls refresh the enclosing chart data.
     */
    private class DialogOperazione implements CommandListener
    {
        private SalvadanaioGUI gui;
        private TextField imp;
        private TextField des;
        private ChoiceGroup scelta;
        private Form form;
        private Salvadanaio s;
        private Display d;

        public DialogOperazione (Display d, SalvadanaioGUI g, Salvadanaio s)
        {
            gui  = g;
            this.d = d;
            this.s = s;
            form = new Form ("Operazione");
            String[] op = new String[2];
            op[0] = "Prelievo";
            op[1] = "Versamento";
            // Choice index 0 is withdrawal and index 1 is deposit; commandAction relies on this
            // order.
            scelta = new ChoiceGroup ("Tipo", ChoiceGroup.EXCLUSIVE, op, null);
            // The amount field takes up to 7 digits; the description takes up to 15 characters of
            // any kind.
            imp =  new TextField ("Importo", null, 7, TextField.NUMERIC);
            des =  new TextField ("Descrizione", null , 15, TextField.ANY);
            Command o = new Command("Annulla", Command.BACK, 0);			
            Command t = new Command("Ok", Command.OK, 0);
            form.addCommand(o);
            form.addCommand(t);
            form.setCommandListener (this);
            form.append(scelta);
            form.append(imp);		
            form.append(des);		
            String testo = "Selezionare l'operazione da effettuare ed " +
                    "inserire importo e descrizione";
            form.setTicker (new Ticker(testo));
        }

        public void commandAction(Command c, Displayable s)
        {
            switch (c.getCommandType()) {
                case Command.BACK:
                    gui.startGUI();
                    break;
                case Command.OK:
                    // An empty or non-numeric amount makes no movement and goes back to the chart,
                    // as Annulla does. The TextField is numeric and limited to 7 characters.
                    int i;
                    try {
                        i = Integer.parseInt(imp.getString());
                    } catch (NumberFormatException e) {
                        gui.startGUI();
                        break;
                    }
                    // After the movement is recorded, initMov must run before startGUI so that the
                    // repaint shows the new balance history.
                    if (scelta.getSelectedIndex() == 0) {
                        this.s.preleva(i, des.getString());
                        initMov ();
                    }
                    else {
                        this.s.deposita(i, des.getString());
                        initMov ();
                    }
                    gui.startGUI();
                    break;
            }
        }

        /**
         * Resets the choice to withdrawal and clears both fields each time, so values from an
         * earlier operation are not carried over.
         */
        public void startGUI()
        {
            scelta.setSelectedIndex(0, true);
            // "" e non null: MicroEmulator non accetta null in setString
            imp.setString ("");
            des.setString ("");
            d.setCurrent (form);
        }
    }

    /**
     * Form shown once for a new account, asking for its starting sum.
     */
    private class DialogIniziale implements CommandListener
    {
        private SalvadanaioGUI gui;
        private TextField      field;
        private Form           form;
        private Salvadanaio    s;
        private Display        d;

        public DialogIniziale (Display d, SalvadanaioGUI g, Salvadanaio s)
        {
            gui  = g;
            this.d = d;
            this.s = s;
            form = new Form("Nuovo Salvadanaio");
            // Allows up to 7 digits, the same limit as the operations form.
            field = new TextField("Somma iniziale", null, 7, TextField.NUMERIC);
            Command o = new Command("Annulla", Command.BACK, 0);			
            Command t = new Command("Ok", Command.OK, 0);
            form.addCommand(o);
            form.addCommand(t);
            form.setCommandListener (this);
            form.append(field);
            String testo = "Inserire la somma iniziale contenuta nel " +
                    "nuovo salvadanaio";
            form.setTicker (new Ticker(testo));
        }

        public void commandAction (Command c, Displayable s)
        {
            switch (c.getCommandType()) {
                case Command.BACK:
                    gui.startGUI();
                    break;
                case Command.OK:
                    // The starting amount is recorded as a deposit described "Somma iniziale", so
                    // it shows up as a movement. Without an amount the chart opens, as with Annulla.
                    int i;
                    try {
                        i = Integer.parseInt(field.getString());
                    } catch (NumberFormatException e) {
                        gui.startGUI();
                        break;
                    }
                    this.s.deposita(i, "Somma iniziale");
                    initMov ();
                    gui.startGUI();
                    break;
            }
        }

        /**
         * Shows the form only; saldoIniziale calls this after setting load, so both commands then
         * lead to the chart.
         */
        public void startGUI()
        {
            d.setCurrent(form);
        }
    }
}
