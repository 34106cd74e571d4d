/*
 * Builds a jar in memory whose only class, Noisy, writes about 100 KB to stderr, serves it from a
 * loopback HTTP server and points the Loader's download property at that URL. The test then checks
 * that the thread named Loader ends. The manifest makes Noisy the Main-Class, and the server
 * answers every path with the same jar bytes.
 */
package com.talmetro.gameclient;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;

/** The Loader ("PGR Web Start") downloads the client jar from a loopback stand-in of the download host and runs it. */
class LoaderTest
{
	/** the downloaded "client": writes more than a pipe holds, then ends */
	public static class Noisy
	{
		public static void main(String[] args)
		{
			for (int i = 0; i < 100; i++)
				System.err.println(" ".repeat(1000));
		}
	}
	
	@Test
	void clientThatWritesMuchRunsToItsEnd() throws Exception
	{
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Noisy.class.getName());
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		// The class bytes come from the test's own classpath and go under their package path, so
		// the manifest's Main-Class resolves inside the jar.
		try (JarOutputStream out = new JarOutputStream(jar, m); InputStream in = Noisy.class.getResourceAsStream("LoaderTest$Noisy.class"))
		{
			out.putNextEntry(new JarEntry("com/talmetro/gameclient/LoaderTest$Noisy.class"));
			in.transferTo(out);
		}
		// Port 0 lets the system pick a free port, and the download URL reads that port back.
		HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		host.createContext("/", x ->
		{
			x.sendResponseHeaders(200, jar.size());
			x.getResponseBody().write(jar.toByteArray());
			x.close();
		});
		host.start();
		// The log the run may create in the working directory is deleted afterwards only if it did
		// not exist before, so an existing log survives the test.
		boolean hadLog = new File("PGRLog.log").exists();
		try
		{
			System.setProperty("pgr.download.a", "http://127.0.0.1:" + host.getAddress().getPort() + "/GameClient.jar");
			Loader.main(new String[0]);
			// The download and run happen on a thread named Loader; orElseThrow fails the test at
			// once if no such thread is running.
			Thread loader = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Loader")).findFirst().orElseThrow();
			// join waits at most 20 s, so a Loader still waiting for its client is still alive
			// here and fails the assertion.
			loader.join(20000);
			assertFalse(loader.isAlive(), "the Loader still waits for the client");
		}
		finally
		{
			host.stop(0);
			if (!hadLog)
				new File("PGRLog.log").delete();
		}
	}
}
