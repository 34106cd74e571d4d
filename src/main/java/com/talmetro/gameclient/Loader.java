/*
 * Shows a centred splash window with a progress bar while a background thread downloads the client
 * jar into a temporary file. The thread tries a primary URL and then a fallback, and each can be
 * overridden through a system property. It then runs the jar in a separate java process and waits
 * for it to exit. The download loop updates the static counters _progress and _length and calls
 * repaintWindow, and the panel's paintComponent reads those counters to size the bar. The window
 * is disposed either when both downloads fail or once the child process has started, and the
 * temporary file is deleted in both cases.
 */
package com.talmetro.gameclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Klasa uruchamiajaca aktualna wersję klienta gry WWW.
 */
public class Loader extends JFrame implements WindowListener
{
    /**
     * Both images are loaded in init. The background is drawn at the panel origin and the icon is
     * set on the window.
     */
    public BufferedImage BACKGROUND;
    public BufferedImage G_ELE_MAINICO;

    /**
     * These are written by the download thread and read while painting: bytes received so far in
     * the current attempt, and the length reported by the connection.
     */
    public static int _progress = 0;
    public static int _length = 0;

    /**
     * Assigned in main before the download thread starts. repaintWindow does nothing while it is
     * null.
     */
    private static Loader _instance = null;
    private static Logger _log;

    /**
     * Metoda główna uruchamiajaca procedurę ładowania
     * najnowszej wersji programu klienckiego gry.
     * @param args Parametry wywołania.
     */
    public static void main(String[] args)
    {
        // uruchomienie logowania komunikatów do pliku
        _log = Logger.getLogger("MyLog");
        // If the log file cannot be created, only a stack trace is printed. The logger itself is
        // already assigned, so later logging calls still work.
        FileHandler fh;
        try
        {
            fh = new FileHandler("PGRLog.log");
            _log.addHandler(fh);
            SimpleFormatter formatter = new SimpleFormatter();
            fh.setFormatter(formatter);
            _log.info("Log " + System.currentTimeMillis());

        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // ustawienie systemu okien
        _instance = new Loader();
        // The window is built and shown before the download thread starts, so the first repaint
        // has a window to paint.
        _instance.init();

        // wątek ładowania wersji gry z Internetu
        Thread t = new Thread("Loader")
        {
            @Override
            public void run()
            {
                try
                {
                    // The timestamp is passed as the suffix, so the temporary name starts with the
                    // jar name and ends with digits.
                    final File temp = File.createTempFile("PGRClient.jar", Long.toString(System.nanoTime()));
                    // The fallback is tried only after the first attempt fails. Each attempt
                    // reopens the same file for overwriting, so partial data from the first
                    // attempt is replaced.
                    boolean saved = saveUrl(temp, System.getProperty("pgr.download.a", "http://downloads-a.example/GameClient.jar"));
                    if (!saved) saved = saveUrl(temp, System.getProperty("pgr.download.b", "http://downloads-b.example/GameClient.jar"));
                    if (!saved)
                    {
                        // nie uruchamiaj niepełnego pliku
                        _instance.dispose();
                        temp.delete();
                        return;
                    }

                    Process p;

                    // uruchom proces java, na każdym systemie z listą argumentów (wyjście klienta idzie do konsoli loadera, więc nie zapełnia potoku)
                    String[] par =
                    {"java", "-jar", temp.getAbsolutePath()};
                    // ProcessBuilder resolves "java" through the PATH. The array form passes the
                    // temporary path as one argument, even when it contains spaces.
                    p = new ProcessBuilder(par).inheritIO().start();
                    try
                    {
                        // The splash is removed as soon as the child starts, and this thread then
                        // blocks until the client process exits.
                        _instance.dispose();
                        p.waitFor();
                    }
                    catch (InterruptedException e)
                    {
                        _log.info(e.getMessage());
                    }

                    // If the wait was interrupted, destroy ends the still-running child before its
                    // jar is deleted.
                    p.destroy();
                    temp.delete();
                }
                catch (MalformedURLException e)
                {
                    // saveUrl catches its own errors, so these handlers see failures from
                    // temporary-file creation and process start.
                    _log.info(e.getMessage());
                }
                catch (IOException e)
                {
                    _log.info(e.getMessage());
                }
            }
        };
        // This is a non-daemon thread, so the loader JVM stays alive until the child exits or the
        // window is closed.
        t.start();
    }

    /**
     * Metoda inicjujaca elementy graficzne okienka.
     */
    private void init()
    {
        final ClassLoader cl = this.getClass().getClassLoader();

        // wczytaj grafikę tła i ikonę okna
        try
        {
            // Resources are looked up on the classpath. If reading fails, the error is shown in a
            // dialog and the window is still built, without images.
            BACKGROUND = ImageIO.read(cl.getResource("img/loader.jpg"));
            G_ELE_MAINICO = ImageIO.read(cl.getResource("img/elements/ikona.png"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString());
        }

        // ustaw ikonę i parametry okna
        this.setLayout(null);
        this.setTitle("PGR Web Start");
        this.setResizable(false);
        this.setPreferredSize(new Dimension(500, 250));
        // The size is set before centring so that getWidth and getHeight report 500x250.
        this.setSize(this.getPreferredSize());

        // ustaw pozycję okna na środku ekranu
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920x1080 screen, x=(1920-500)/2=710 and y=(1080-250)/2=415.
        int x = (int) ((dimension.getWidth() - this.getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - this.getHeight()) / 2);
        this.setLocation(x, y);

        this.setIconImage(G_ELE_MAINICO);
        // Closing the splash ends the whole JVM, including an unfinished download.
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.setContentPane(createPanel());
        this.pack();
        this.setVisible(true);
        this.addWindowListener(this);

        // pokaż okno
        this.repaint();
    }

    /**
     * Pobiera plik spod zadanego adresu i zapisuje go do pliku wyjściowego,
     * aktualizując pasek postępu.
     * @param output Plik wyjściowy.
     * @param address Adres pobieranego pliku.
     * @return True, jeśli pobieranie się powiodło.
     * @throws MalformedURLException
     * @throws IOException
     */
    public static boolean saveUrl(final File output, final String address) throws MalformedURLException,
	    IOException
    {
        // Stays true unless the download throws or closing the output fails. A close failure
        // counts because buffered bytes may not have reached the file.
        boolean ret = true;
        OutputStream out = null;
        URLConnection conn = null;
        InputStream in = null;
        try
        {
            URL url = new URL(address);
            out = new BufferedOutputStream(new FileOutputStream(output));
            conn = url.openConnection();
            in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            long numWritten = 0;
            int numRead;
            // Reset on every call, so a fallback attempt restarts the bar from zero.
            _progress = 0;
            // URLConnection reports -1 when the server sends no length.
            _length = conn.getContentLength();
            repaintWindow();
            while ((numRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, numRead);
                numWritten += numRead;
                _progress += numRead;
                // This runs once per chunk of up to 1024 bytes. Each call waits until the event
                // thread has run the repaint request.
                repaintWindow();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            _log.severe(exception.getMessage());
            ret = false;
        }
        finally
        {
            try
            {
                // Errors closing the input stream are ignored, because the file content is already
                // written by this point.
                if (in != null) in.close();
            }
            catch (IOException ioe)
            {
            }
            try
            {
                if (out != null) out.close();
            }
            catch (IOException ioe)
            {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Odświeża zawartość okna.
     */
    private static void repaintWindow()
    {
        try
        {
            // invokeAndWait throws if it is called on the event thread, so this must only be
            // called from the download thread.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    if (_instance == null) return;
                    _instance.getContentPane().repaint();
                }
            });
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString());
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }

    /**
     * Tworzy panel rysujący okno progrsu ładowania.
     * @return Obiekt panelu.
     */
    private JPanel createPanel()
    {
        final JPanel panel = new JPanel()
        {
            @Override
            protected void paintComponent(final Graphics g)
            {
                super.paintComponent(g);

                // rysuj tło okna
                g.drawImage(BACKGROUND, 0, 0, null);

                // rysuj procentowy progres pobierania
                final Color c = g.getColor();
                // The bar is 310x10 pixels at (150,170) inside the 500x250 window.
                final int w = 310;
                final int h = 10;
                final int x = 150;
                final int y = 170;
                g.setColor(Color.GRAY);
                g.fillRect(x, y, w - 1, h - 1);
                g.setColor(Color.BLACK);
                g.drawRect(x, y, w - 1, h - 1);
                // With _length at zero the fill would divide by zero, so only the empty grey bar
                // with its black outline is drawn.
                if (_length == 0) return;
                // The long multiply avoids int overflow on large downloads. The fill spans the w-2
                // inner pixels: for example, 512000 of 1024000 bytes gives 512000*308/1024000 =
                // 154 pixels.
                final int v = (int) ((long) _progress * (w - 2) / _length);
                g.setColor(Color.BLUE);
                g.fillRect(x + 1, y + 1, v, h - 2);
                // Restores the caller's colour after drawing the fill.
                g.setColor(c);
            }
        };
        return panel;
    }

    /**
     * Zdarzenie umożliwiajace przechwycenie aktywacji okna.
     */
    @Override
    public void windowActivated(final WindowEvent e)
    {
        // not interested
    }

    /**
     * Zdarzenie umożliwiajace przechwycenie zdarzenia zamknięcia okna.
     */
    @Override
    public void windowClosed(final WindowEvent e)
    {
        // not interested
    }

    /**
     * Zdarzenie umożliwiajace przechwycenie zdarzenia zamykania okna.
     */
    @Override
    public void windowClosing(final WindowEvent e)
    {
        // not interested
    }

    /**
     * Zdarzenie umożliwiajace przechwycenie deaktywacji okna.
     */
    @Override
    public void windowDeactivated(final WindowEvent e)
    {
        // not interested
    }

    /**
     * Zdarzenie umożliwiajace przechwycenie przywrócenia okna.
     */
    @Override
    public void windowDeiconified(final WindowEvent e)
    {
        // not interested
    }

    /**
     * Zdarzenie umożliwiajace przechwycenie zminimalizowania okna.
     */
    @Override
    public void windowIconified(final WindowEvent e)
    {
        // not interested
    }

    /**
     * Zdarzenie umożliwiajace przechwycenie otwarcia okna.
     */
    @Override
    public void windowOpened(final WindowEvent e)
    {
        // not interested
    }
}
