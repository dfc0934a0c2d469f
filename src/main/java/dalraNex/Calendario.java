package dalraNex;

import java.util.Calendar;
import java.util.Date;

/**
 * Questa classe definisce un calendario che automaticamente sceglie il mese corrente
 * come primo mese da presentare. Questa classe definisce il meccanismo di scelta del
 * mese da presentare, ma non ne gestisce la visualizzazione.
 * Racchiude le informazioni relative ad un mese, in particolare:
 * <ul>
 * <li> l'anno cui fa riferimento il mese;
 * <li> il mese da mostrare;
 * <li> un array di 42 celle (numero sufficiente per contenere qualunque configurazione
 * dei giorni del mese scelto) in cui sono presenti i giorni da mostrare.
 * </ul>
 *
 */
public class Calendario {

    /**
     * These values match the 0-based months of Calendar.MONTH, which is why they can be compared
     * with it directly.
     */
    private final static int GENNAIO = 0;
    private final static int FEBBRAIO = 1;
    private final static int MARZO = 2;
    private final static int APRILE = 3;
    private final static int MAGGIO = 4;
    private final static int GIUGNO = 5;
    private final static int LUGLIO = 6;
    private final static int AGOSTO = 7;
    private final static int SETTEMBRE = 8;
    private final static int OTTOBRE = 9;
    private final static int NOVEMBRE = 10;
    private final static int DICEMBRE = 11;

    /**
     * Calendar weekdays, remapped in aggiornaMatrice to columns with Monday = 0.
     */
    private final static int LUNEDI = Calendar.MONDAY;
    private final static int MARTEDI = Calendar.TUESDAY;
    private final static int MERCOLEDI = Calendar.WEDNESDAY;
    private final static int GIOVEDI = Calendar.THURSDAY;
    private final static int VENERDI = Calendar.FRIDAY;
    private final static int SABATO = Calendar.SATURDAY;
    private final static int DOMENICA = Calendar.SUNDAY;

    private Calendar calendar;
    private int[] matrice;

    /**
     * Crea un calendario posizionato sul mese corrente.
     */
    public Calendario() {
        // 42 cells = 6 weeks of 7 days. The largest offset is 6 and the longest month is 31 days,
        // so at most 37 cells are used.
        matrice = new int[42];
        calendar = Calendar.getInstance();
        calendar.setTime( new Date( System.currentTimeMillis() ) );
        int mese = calendar.get(Calendar.MONTH);
        int anno = calendar.get(Calendar.YEAR);
        // Moving to day 1 makes DAY_OF_WEEK give the weekday of the first of the month. It also
        // stops later month changes from rolling over, as 31 January would when set to February.
        calendar.set( Calendar.DAY_OF_MONTH , 1 );
        aggiornaMatrice( mese , anno );
    }

    /**
     * Crea un calendario posizionato sul mese e sull'anno indicati.
     * @param mese mese (0 = gennaio)
     * @param anno anno
     */
    public Calendario( int mese , int anno ) {
        matrice = new int[42];
        calendar = Calendar.getInstance();
        calendar.setTime( new Date( System.currentTimeMillis() ) );
        calendar.set(Calendar.YEAR, anno);
        calendar.set(Calendar.MONTH, mese);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        aggiornaMatrice(mese, anno);
    }

    /* Inizializza l'array d'interi con i giorni del mese presente in calendario,
     * a partire dalla colonna del giorno della settimana del primo del mese (lunedi = 0)
     */
    private void aggiornaMatrice( int mese , int anno ) {
        // Example: a month starting on Wednesday gives primo = 2, so day 1 goes in cell 2.
        int primo = calendar.get(Calendar.DAY_OF_WEEK);
        // 0 marks a cell with no day in it.
        for ( int i = 0; i < matrice.length; i++ ) { matrice[i] = 0; }
        switch( primo ) {
            case DOMENICA: {
                primo = 6;
                break;
            }
            case LUNEDI: {
                primo = 0;
                break;
            }
            case MARTEDI: {
                primo = 1;
                break;
            }
            case MERCOLEDI: {
                primo = 2;
                break;
            }
            case GIOVEDI: {
                primo = 3;
                break;
            }
            case VENERDI: {
                primo = 4;
                break;
            }
            case SABATO: {
                primo = 5;
                break;
            }
        }
        if ( mese == NOVEMBRE || mese == APRILE ||
             mese == GIUGNO || mese == SETTEMBRE ) {
            for ( int i = 0; i < 30; i++ ) {
                matrice[ i + primo ] = i + 1;
            }
        } else if ( mese == FEBBRAIO ) {
            // February has 29 days in 2024 and 2000, and 28 days in 1900.
            boolean bisestile = ( anno % 4 == 0 && anno % 100 != 0 ) ||
                ( anno % 400 == 0 );
            int giorni = 28;
            if ( bisestile == true ) { giorni++; }
            for ( int i = 0; i < giorni; i++ ) {
                matrice[ i + primo ] = i + 1;
            }
        } else {
            for ( int i = 0; i< 31; i++ ) {
                matrice[ i + primo ] = i + 1;
            }
        }
    }

    /**
     * Metodo di interfaccia della classe, permette di leggere da tale struttura dati
     * il mese in cui si opera.
     * @return mese nel cui contesto si opera
     */
    public int leggiMese() {
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Metodo di interfaccia della classe, permette di leggere da tale struttura dati
     * l'anno a cui appartiene il mese in cui si opera
     * @return anno nel cui contesto si opera
     */
    public int leggiAnno() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Metodo per leggere i giorni contenuti nel mese in questione
     * @return array di 42 interi con i giorni del mese
     */
    public int[] getMatrice() {
        // Returns the internal array itself, so callers see the contents change after any month or
        // year change.
        return matrice;
    }

    /**
     * Metodo per far avanzare il calendario di un mese.
     * @return true
     */
    public boolean meseSuccessivo() {
        // December wraps to January and increments the year. Both are set on calendar before
        // aggiornaMatrice reads the weekday.
        int mese = 0;
        int anno = calendar.get(Calendar.YEAR);
        switch( calendar.get(Calendar.MONTH) ) {
            case GENNAIO: {
                calendar.set( Calendar.MONTH , FEBBRAIO );
                mese = FEBBRAIO;
                break;
            }
            case FEBBRAIO: {
                calendar.set( Calendar.MONTH , MARZO );
                mese = MARZO;
                break;
            }
            case MARZO: {
                calendar.set( Calendar.MONTH , APRILE );
                mese = APRILE;
                break;
            }
            case APRILE: {
                calendar.set( Calendar.MONTH , MAGGIO );
                mese = MAGGIO;
                break;
            }
            case MAGGIO: {
                calendar.set( Calendar.MONTH , GIUGNO );
                mese = GIUGNO;
                break;
            }
            case GIUGNO: {
                calendar.set( Calendar.MONTH , LUGLIO );
                mese = LUGLIO;
                break;
            }
            case LUGLIO: {
                calendar.set( Calendar.MONTH , AGOSTO );
                mese = AGOSTO;
                break;
            }
            case AGOSTO: {
                calendar.set( Calendar.MONTH , SETTEMBRE );
                mese = SETTEMBRE;
                break;
            }
            case SETTEMBRE: {
                calendar.set( Calendar.MONTH , OTTOBRE );
                mese = OTTOBRE;
                break;
            }
            case OTTOBRE: {
                calendar.set( Calendar.MONTH , NOVEMBRE );
                mese = NOVEMBRE;
                break;
            }
            case NOVEMBRE: {
                calendar.set( Calendar.MONTH , DICEMBRE );
                mese = DICEMBRE;
                break;
            }
            case DICEMBRE: {
                calendar.set( Calendar.MONTH , GENNAIO );
                anno++;
                calendar.set( Calendar.YEAR , anno );
                mese = GENNAIO;
                break;
            }
        }
        aggiornaMatrice( mese , anno );
        return true;
    }

    /**
     * Metodo per far arretrare il calendario di un mese.
     * @return true
     */
    public boolean mesePrecedente() {
        // January wraps to December of the previous year, and both fields are set before the grid
        // is rebuilt.
        int mese = 0;
        int anno = calendar.get(Calendar.YEAR);
        switch( calendar.get(Calendar.MONTH) ) {
            case GENNAIO: {
                calendar.set( Calendar.MONTH , DICEMBRE );
                anno--;
                calendar.set( Calendar.YEAR , anno );
                mese = DICEMBRE;
                break;
            }
            case FEBBRAIO: {
                calendar.set( Calendar.MONTH , GENNAIO );
                mese = GENNAIO;
                break;
            }
            case MARZO: {
                calendar.set( Calendar.MONTH , FEBBRAIO );
                mese = FEBBRAIO;
                break;
            }
            case APRILE: {
                calendar.set( Calendar.MONTH , MARZO );
                mese = MARZO;
                break;
            }
            case MAGGIO: {
                calendar.set( Calendar.MONTH , APRILE );
                mese = APRILE;
                break;
            }
            case GIUGNO: {
                calendar.set( Calendar.MONTH , MAGGIO );
                mese = MAGGIO;
                break;
            }
            case LUGLIO: {
                calendar.set( Calendar.MONTH , GIUGNO );
                mese = GIUGNO;
                break;
            }
            case AGOSTO: {
                calendar.set( Calendar.MONTH , LUGLIO );
                mese = LUGLIO;
                break;
            }
            case SETTEMBRE: {
                calendar.set( Calendar.MONTH , AGOSTO );
                mese = AGOSTO;
                break;
            }
            case OTTOBRE: {
                calendar.set( Calendar.MONTH , SETTEMBRE );
                mese = SETTEMBRE;
                break;
            }
            case NOVEMBRE: {
                calendar.set( Calendar.MONTH , OTTOBRE );
                mese = OTTOBRE;
                break;
            }
            case DICEMBRE: {
                calendar.set( Calendar.MONTH , NOVEMBRE );
                mese = NOVEMBRE;
                break;
            }
        }
        aggiornaMatrice( mese , anno );
        return true;
    }

    /**
     * Metodo per far avanzare il calendario di un anno.
     */
    public void annoSuccessivo() {
        // Only the year changes. The month and day 1 stay, so the grid shows the same month of the
        // next year.
        calendar.set( Calendar.YEAR , calendar.get(Calendar.YEAR)+1 );
        aggiornaMatrice( calendar.get(Calendar.MONTH) , calendar.get(Calendar.YEAR) );
    }

    /**
     * Metodo per far arretrare il calendario di un anno.
     */
    public void annoPrecedente() {
        // Only the year changes. The month and day 1 stay, so the grid shows the same month of the
        // previous year.
        calendar.set( Calendar.YEAR , calendar.get(Calendar.YEAR)-1 );
        aggiornaMatrice( calendar.get(Calendar.MONTH) , calendar.get(Calendar.YEAR) );
    }

    /**
     * Metodo per leggere il nome del mese associato ad un intero, come quello
     * restituito da leggiMese.
     * @param mese mese (0 = gennaio)
     * @return nome del mese, oppure null se il mese non e' valido
     */
    public static String nomeMese( int mese ) {
        // Any value outside 0 to 11 falls through and returns null.
        switch ( mese ) {
            case GENNAIO: { return "Gennaio"; }
            case FEBBRAIO: { return "Febbraio"; }
            case MARZO: { return "Marzo"; }
            case APRILE: { return "Aprile"; }
            case MAGGIO: { return "Maggio"; }
            case GIUGNO: { return "Giugno"; }
            case LUGLIO: { return "Luglio"; }
            case AGOSTO: { return "Agosto"; }
            case SETTEMBRE: { return "Settembre"; }
            case OTTOBRE: { return "Ottobre"; }
            case NOVEMBRE: { return "Novembre"; }
            case DICEMBRE: { return "Dicembre"; }
        }
        return null;
    }
}
