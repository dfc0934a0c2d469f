package dalraNex;

import java.util.Calendar;
import java.util.Date;

/**
 * Questa classe permette di implementare tutte le funzionalità necessarie per realizzare
 * un bioritmo. Si possono definire tre diversi tipi di bioritmi: emotivo,
 * fisico, intellettivo. Ogni bioritmo varia col passare del tempo e in funzione della
 * data di nascita dell'utente, per cui anche la data di nascita fa parte del bioritmo.
 * Qualora l'utente sbagliasse ad inserire la data di nascita, è possibile correggerla.
 * Ciascun bioritmo è caratterizzato da un ciclo di un numero fisso di giornate.
 * <p>
 * I valori che vengono prodotti sono valori compresi tra 0 e 100.
 * 
 */
public class Bioritmo {

    /**
     * Periodo di oscillazione del fisico = 23. Questo significa che l'intero ciclo del
     * bioritmo fisico è compiuto in 23 giorni.
     */
    private final static int PERIODOFISICO = 23;
    /**
     * Periodo di oscillazione dell'emotivo = 28. Questo significa che l'intero ciclo del
     * bioritmo emotivo è compiuto in 28 giorni.
     */
    private final static int PERIODOEMOTIVO = 28;
    /**
     * Periodo di oscillazione dell'intellettivo = 33. Questo significa che l'intero ciclo
     * del bioritmo intellettuale è compiuto in 33 giorni.
     */
    private final static int PERIODOINTELLETTIVO = 33;

    /**
     * One value per day of the 23-day cycle, starting at 50 on day 0. The table length must equal
     * PERIODOFISICO, because indexes are taken modulo that period.
     */
    private final static short[] fisico = {50,63,75,86,93,98,100,97,
        90,81,69,56,43,30,18,10,3,0,1,6,13,24,37};

    /**
     * 33 entries, one per day of PERIODOINTELLETTIVO.
     */
    private final static short[] intellettivo = {50,59,68,77,84,90,95,98,100,99,
        97,93,87,80,72,64,54,45,36,27,19,12,7,3,1,0,1,5,10,15,23,31,41};

    /**
     * 28 entries, one per day of PERIODOEMOTIVO.
     */
    private final static short[] emotivo = {50,61,71,81,89,95,98,100,98,95,89,
        81,71,61,50,39,28,19,11,5,2,0,2,5,11,19,28,39};

    private int giornoN;
    private int meseN;
    private int annoN;
    /**
     * Day number of the birth date, subtracted from today's day number to get the days elapsed.
     */
    private int diff;

    /**
     * Costruttore
     * @param giorno giorno di nascita dell'utente (ammette un numero fra 1 e 31)
     * @param mese mese in cui è nato l'utente (ammette un numero fra 1 e 12)
     * @param anno anno in cui è nato l'utente
     */
    public Bioritmo( int giorno , int mese , int anno ) {
        // Rejects a month outside 1 to 12, a day over 29 in February, a day over 30 in the 30-day
        // months and a day over 31 in any month.
        if ( mese > 12 || mese < 1 ) { throw new IllegalArgumentException(); }
        if ( mese == 2 && giorno > 29 ) { throw new IllegalArgumentException(); }
        if ( ( mese == 11 || mese == 4 || mese == 6 || mese == 9 ) &&
            giorno > 30 ) { throw new IllegalArgumentException(); }
        if ( giorno > 31 ) { throw new IllegalArgumentException(); }
        this.giornoN = giorno; this.meseN = mese; this.annoN = anno;
        diff = numeroGiorni( this.giornoN , this.meseN , this.annoN );
    }

    /**
     * Metodo per cambiare la data di nascita dell'utente.
     * @param giorno nuovo giorno di nascita dell'utente (ammette un numero fra 1 e 31)
     * @param mese nuovo mese in cui è nato l'utente (ammette un numero fra 1 e 12)
     * @param anno nuovo anno in cui è nato l'utente
     */
    public void cambiaDataNascita( int giorno , int mese , int anno ) {
        // February is checked against the leap-year rule: 2000 accepts day 29, 1900 does not.
        if ( mese == 2 ) {
            boolean bisestile = ( anno % 4 == 0 && anno % 100 != 0 ) ||
                ( anno % 400 == 0 );
            if ( bisestile == true && giorno > 29 ) { throw new
                IllegalArgumentException(); }
            if ( bisestile == false && giorno > 28 ) { throw new
                IllegalArgumentException(); }
        }
        if ( mese > 12 || mese < 1 ) { throw new IllegalArgumentException(); }
        if ( mese == 2 && giorno > 29 ) { throw new IllegalArgumentException(); }
        if ( ( mese == 11 || mese == 4 || mese == 6 || mese == 9 ) &&
            giorno > 30 ) { throw new IllegalArgumentException(); }
        if ( giorno > 31 ) { throw new IllegalArgumentException(); }
        this.giornoN = giorno; this.meseN = mese; this.annoN = anno;
        diff = numeroGiorni( this.giornoN , this.meseN , this.annoN );
    }

    /**
     * Metodo per calcolare il valore del bioritmo fisico nel giorno in cui si fa la
     * richiesta.
     * @return valore del bioritmo fisico, ossia intero compreso tra 0 e 100
     */
    public int calcolaFisico() {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime( new Date( System.currentTimeMillis() ) );
        // Days elapsed modulo the period picks the table entry. For example, 46 days gives 46 % 23
        // = 0, which returns 50.
        int idx = ( numeroGiorni( calendario.get(Calendar.DAY_OF_MONTH) ,
            calendario.get(Calendar.MONTH) + 1 , calendario.get(Calendar.YEAR) )
            - diff ) % PERIODOFISICO;
        return fisico[ idx ];
    }

    /**
     * Metodo per calcolare il valore del bioritmo emotivo nel giorno in cui si fa la
     * richiesta.
     * @return valore del bioritmo emotivo, ossia intero compreso tra 0 e 100
     */
    public int calcolaEmotivo() {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime( new Date( System.currentTimeMillis() ) );
        int idx = ( numeroGiorni( calendario.get(Calendar.DAY_OF_MONTH) ,
            calendario.get(Calendar.MONTH) + 1 , calendario.get(Calendar.YEAR) )
            - diff ) % PERIODOEMOTIVO;
        return emotivo[ idx ];
    }

    /**
     * Metodo per calcolare il valore del bioritmo intellettivo nel giorno in cui si
     * fa la richiesta.
     * @return valore del bioritmo intellettivo, ossia intero compreso tra 0 e 100
     */
    public int calcolaIntellettivo() {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime( new Date( System.currentTimeMillis() ) );
        int idx = ( numeroGiorni( calendario.get(Calendar.DAY_OF_MONTH) ,
            calendario.get(Calendar.MONTH) + 1 , calendario.get(Calendar.YEAR) )
            - diff ) % PERIODOINTELLETTIVO;
        return intellettivo[ idx ];
    }

    /* Conta i giorni trascorsi da una certa data iniziale
     */
    private int numeroGiorni( int giorno , int mese , int anno ) {
        // January and February are treated as months 13 and 14 of the previous year. temp is the
        // Gregorian correction 2 - century + century/4.
        if ( mese < 3 ) { mese+=12; anno--; }
        int secolo = anno/100; int temp = 2-secolo+(secolo/4);
        // 36525/100 and 306001/10000 keep the 365.25 and 30.6001 factors in integer arithmetic.
        // For example, 36525 * (anno + 4716) / 100 equals floor(365.25 * (anno + 4716)).
        return 36525 * ( anno+4716 ) / 100 +
            ( 306001 * ( mese+1 ) +
            giorno*10000+temp*10000-15240000 ) / 10000;
    }

    /**
     * Metodo che fornisce un array di valori del bioritmo fisico nei giorni a cavallo
     * della data corrente, utile per disegnarne il grafico.
     * @param numValori numero di valori richiesti (se dispari viene ridotto di uno)
     * @return valori del bioritmo fisico
     */
    public int[] offsetFisico( int numValori ) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime( new Date( System.currentTimeMillis() ) );
        // The series starts numValori/2 days before today, so today falls in the middle. For example,
        // with today's index 5 and numValori 10, ini is 0.
        int ini = ( ( numeroGiorni( calendario.get(Calendar.DAY_OF_MONTH) ,
            calendario.get(Calendar.MONTH) + 1 , calendario.get(Calendar.YEAR) )
            - diff ) % PERIODOFISICO ) - (numValori / 2);
        int idx = ini % PERIODOFISICO;
        // An odd count is reduced by one, so 7 requested values give 6.
        if ( (numValori % 2) != 0 ) { numValori--; }
        int out[] = new int[ numValori ];
        for ( int i = 0; i < out.length; i++ ) {
            // Adding PERIODOFISICO before the final % keeps the index non-negative when idx is as
            // low as -PERIODOFISICO.
            out[ i ] = fisico[ (PERIODOFISICO+(i+idx)) % PERIODOFISICO ];
        }
        return out;
    }

    /**
     * Metodo che fornisce un array di valori del bioritmo emotivo nei giorni a cavallo
     * della data corrente. Il procedimento e' analogo a offsetFisico.
     * @param numValori numero di valori richiesti (se dispari viene ridotto di uno)
     * @return valori del bioritmo emotivo
     */
    public int[] offsetEmotivo( int numValori ) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime( new Date( System.currentTimeMillis() ) );
        int ini = ( ( numeroGiorni( calendario.get(Calendar.DAY_OF_MONTH) ,
            calendario.get(Calendar.MONTH) + 1 , calendario.get(Calendar.YEAR) )
            - diff ) % PERIODOEMOTIVO ) - ( numValori / 2 );
        int idx = ini % PERIODOEMOTIVO;
        if ( (numValori % 2) != 0 ) { numValori--; }
        int out[] = new int[ numValori ];
        for ( int i = 0; i < out.length; i++ ) {
            out[ i ] = emotivo[ (PERIODOEMOTIVO+(i+idx)) % PERIODOEMOTIVO ];
        }
        return out;
    }

    /**
     * Metodo che fornisce un array di valori del bioritmo intellettivo nei giorni a
     * cavallo della data corrente.
     * @param numValori numero di valori richiesti
     * @return valori del bioritmo intellettivo
     */
    public int[] offsetIntellettivo( int numValori ) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime( new Date( System.currentTimeMillis() ) );
        int ini = ( ( numeroGiorni( calendario.get(Calendar.DAY_OF_MONTH) ,
            calendario.get(Calendar.MONTH) + 1 ,
            calendario.get(Calendar.YEAR) ) - diff ) %
            PERIODOINTELLETTIVO ) - ( numValori / 2 );
        int idx = ini % PERIODOINTELLETTIVO;
        // Unlike the other two variants, an odd numValori is kept as is here.
        int out[] = new int[ numValori ];
        for ( int i = 0; i < out.length; i++ ) {
            out[ i ] = intellettivo[ (PERIODOINTELLETTIVO+(i+idx)) %
                PERIODOINTELLETTIVO ];
        }
        return out;
    }

    /**
     * @return giorno di nascita dell'utente
     */
    public int giornoNascita() {
        return giornoN;
    }

    /**
     * @return mese di nascita dell'utente
     */
    public int meseNascita() {
        return meseN;
    }

    /**
     * @return anno di nascita dell'utente
     */
    public int annoNascita() {
        return annoN;
    }
}
