/*
 * Starts the game client in a standalone 900x600 window. Before the client is marked as running in
 * a frame and initialised, it makes sure the runtime security policy next to an installed copy
 * grants clipboard access. The policy check comes first so that any permission it writes is
 * already in the file when the client starts.
 */
package com.talmetro.gameclient;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Okno gry.
 */
public class GameFrame extends JFrame
{
    /**
     * Shared by the static methods; every outcome of the policy check is reported through it at
     * info level.
     */
    protected static final Logger _log = Logger.getLogger(GameFrame.class.getName());

    /**
     * Głowna procedura programu.
     * @param args Parametry wywołania.
     */
    public static void main(String[] args)
    {
        GameClient c = new GameClient();

        // ustawienie wymiarów okna
        c.setPreferredSize(new Dimension(900, 600));

        checkClipboardPermissionFile(); // właczenie właściwości schowka
        c.setIsFrame();

        c.init();
    }

    /**
     * Metoda sprawdza, czy w dostępnym pliku policy znajduje się wpis
     * wymagany do obsługi clipboarda w Javie.
     */
    public static void checkClipboardPermissionFile()
    {
        // pobierz katalog roboczy
        final String curr = System.getProperty("user.dir");
        // The check goes on only when the working directory path contains the install folder name.
        // Otherwise it logs and returns without touching any file.
        if (!curr.contains("PGR Online"))
        {
            _log.info("Not installed version detected.");
            return;
        }

        // załaduj plik
        _log.info("Checking AWT permissions...");
        // This relative path resolves against the working directory, so it points at the runtime
        // bundled beside the installed client.
        final File file = new File("jre\\lib\\security\\java.policy");
        if (!file.exists())
        {
            _log.info("Unable to check, probably WebStart...");
            return;
        }

        // wczytaj zawartość
        try
        {
            final BufferedReader bfr = new BufferedReader(new FileReader(file));
            boolean found = false;
            String line;
            String content = "";
            // The loop stops at the first line that mentions the clipboard permission. Otherwise
            // it keeps the whole file, one newline-terminated line at a time, for rewriting.
            while ((line = bfr.readLine()) != null)
            {
                // wpis już istnieje
                if (line.contains("accessClipboard"))
                {
                    _log.info("Checked, OK!");
                    bfr.close();
                    return;
                }

                // zapamiętaj zawartość pliku
                content += line + "\n";
            }
            bfr.close();

            // nie znaleziono wpisu, dopisz go
            _log.info("Not found, adding...");
            // The content is cut just before the last "};", which closes the final grant block,
            // and the permission plus a new "};" is appended. For example, "grant {\n a;\n};\n"
            // becomes "grant {\n a;\n\tpermission ... \"accessClipboard\";\n};\n".
            final int pos = content.lastIndexOf("};");
            content = content.substring(0, pos);
            content += "\tpermission java.awt.AWTPermission \"accessClipboard\";\n};\n";

            // The false flag overwrites the file with the rebuilt content instead of appending to
            // it.
            final FileWriter fw = new FileWriter(file, false);
            fw.write(content);
            fw.close();
        }
        catch (FileNotFoundException fex)
        {
            // This handler must come before the IOException handler because FileNotFoundException
            // is a subclass. Both handlers only log.
            _log.info("Error reading property file...");
        }
        catch (IOException e)
        {
            _log.info("Error writing to property file...");
        }
        // This is also reached after a caught read or write error. Only the early returns skip it.
        _log.info("Clipboard access ready!");
    }
}
