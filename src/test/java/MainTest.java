/*
 * Drives the program's Swing window end to end, as a user would. Each test writes a fresh word
 * list, removes pfad.txt, puts a dialog script in a temporary folder and starts main. It then
 * clicks buttons through the event queue, while answer, on the test thread, fills in or closes the
 * modal dialogs those clicks open. The reports written are read back and checked for their rows,
 * colours and tables.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the real window as a user does. Surefire runs this in target/, where the program reads
 * and writes word_liste.txt and pfad.txt; scripts and reports go to a temporary folder.
 */
class MainTest
{
	/**
	 * The script covers a function outside any instance, Gorn's lines hidden by a line comment and
	 * a block comment, and Lares' lines, one with no comment text and one spread over several
	 * lines. After TRIA_Next the speaker becomes Diego.
	 */
	static final String SCRIPT = "func void B_Gruss ()\n{\n\tAI_Output (self, other, \"B_Gruss_00\"); //Vor jedem npc.\n};\n"
			+ "instance DIA_Gorn_Hallo (C_INFO)\n{\n\tnpc = Gorn;\n};\n"
			+ "func void DIA_Gorn_Hallo_Info ()\n{\n"
			+ "\t//AI_Output (self, other, \"DIA_Gorn_Hallo_12_00\"); //Auskommentiert.\n"
			+ "\t/*\n\tAI_Output (self, other, \"DIA_Gorn_Block_12_01\"); //Im Block.\n\t*/\n};\n"
			+ "instance DIA_Lares_Hallo (C_INFO)\n{\n\tnpc = Lares;\n};\n"
			+ "func void DIA_Lares_Hallo_Info ()\n{\n"
			+ "\tAI_Output (other, self, \"DIA_Lares_Hallo_15_00\"); //Hallo Lares.\n"
			+ "\tAI_Output (self, other, \"DIA_Lares_Hallo_09_01\"); //Was willst du?\n"
			+ "\tAI_Output (self, other, \"DIA_Lares_Hallo_09_02\");\n"
			+ "\tAI_Output (\n\t\tother,\n\t\tself,\n\t\t\"DIA_Lares_Hallo_15_03\"); //Nichts.\n"
			+ "\tTRIA_Next (Diego);\n"
			+ "\tAI_Output (self, other, \"DIA_Diego_Hallo_11_00\"); //Ich bin Diego.\n};\n";

	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so reports from one test
	 * never reach another.
	 */
	@TempDir
	File dir;
	File script;
	Main f;

	@BeforeEach
	void start() throws Exception
	{
		// Written before main so the program loads it; startShowsTheWindow expects the lower-cased
		// copy "hallo\r\nwelt\r\n" in Main.Words.
		Files.writeString(Path.of("word_liste.txt"), "Hallo\r\nWelt\r\n");
		// Without pfad.txt no speech folder is set; statusCellTellsWhetherTheSpeechFileExists
		// writes one before starting.
		Files.deleteIfExists(Path.of("pfad.txt"));
		script = new File(dir, "dialog.d");
		Files.writeString(script.toPath(), SCRIPT);
		Main.main(new String[0]);
		f = Main.f;
	}

	@AfterEach
	void close()
	{
		// Disposing, not closing: closing the main window ends the JVM.
		for (Window w : Window.getWindows())
		{
			w.dispose();
		}
	}

	/**
	 * Waits for the modal dialog that shows and answers it on the event thread: a file chooser
	 * approves the given files (cancels without any), a message is closed and its text returned.
	 */
	static String answer(File... files) throws Exception
	{
		// 200 tries at 100 ms apart give a dialog about 20 seconds to show before the test fails.
		for (int i = 0; i < 200; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof Dialog && w.isShowing())
				{
					// A JDialog's content pane holds the chooser or option pane as its first
					// child; any other dialog is searched itself, and its first child is taken as
					// a label.
					Container c = w instanceof JDialog d ? (Container) d.getContentPane().getComponent(0) : w;
					String[] text = new String[1];
					// Swing components are touched only on the event thread, so the dialog is
					// answered there and the test thread waits.
					SwingUtilities.invokeAndWait(() -> {
						if (c instanceof JFileChooser fc)
						{
							fc.setSelectedFiles(files);
							// An empty array cancels; choosingScripts uses this to check that
							// nothing gets selected.
							if (files.length > 0) fc.approveSelection(); else fc.cancelSelection();
						}
						else
						{
							text[0] = c instanceof JOptionPane p ? (String) p.getMessage() : ((JLabel) c.getComponent(0)).getText();
							w.dispose();
						}
					});
					// Lets the button's handler run on until its next dialog or its end.
					SwingUtilities.invokeAndWait(() -> {});
					// Stays null for a file chooser, since only message dialogs return text.
					return text[0];
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog showed");
	}

	@Test
	void startShowsTheWindow()
	{
		JTabbedPane tabs = (JTabbedPane) f.getContentPane().getComponent(0);
		assertTrue(f.isShowing());
		assertEquals("Editor", tabs.getTitleAt(0));
		assertEquals("Wörterliste", tabs.getTitleAt(1));
		// Starting stays disabled until scripts have been chosen.
		assertFalse(f.b_los.isEnabled());
		assertEquals(f.help_02, f.b_los.getToolTipText());
		assertEquals("hallo\r\nwelt\r\n", Main.Words);
	}

	@Test
	void choosingScripts() throws Exception
	{
		// invokeLater, not invokeAndWait: the click opens a modal chooser, and waiting on it would
		// block the test thread that must answer it.
		SwingUtilities.invokeLater(f.b_pfad::doClick);
		answer();
		// Cancelling leaves no script list and keeps the start button off.
		assertNull(f.suchbegriffe);
		assertFalse(f.b_los.isEnabled());

		File second = new File(dir, "zwei.d");
		second.createNewFile();
		SwingUtilities.invokeLater(f.b_pfad::doClick);
		answer(script, second);
		assertArrayEquals(new String[] {script.getPath(), second.getPath()}, f.suchbegriffe);
		assertTrue(f.b_los.isEnabled());
	}

	@Test
	void exportBoxesExcludeEachOther()
	{
		JCheckBox[] boxes = {f.cb, f.cb1, f.cb2};
		for (JCheckBox box : boxes)
		{
			box.doClick();
			for (JCheckBox other : boxes)
			{
				// Clicking cb leaves only cb enabled and greys out cb1 and cb2, and likewise for
				// each box; unticking enables all three again.
				assertEquals(other == box, other.isEnabled());
			}
			box.doClick();
			for (JCheckBox other : boxes)
			{
				assertTrue(other.isEnabled());
			}
		}
	}

	@Test
	void startenWritesOneFile() throws Exception
	{
		SwingUtilities.invokeLater(f.b_pfad::doClick);
		answer(script);
		String[] endings = {".html", ".doc", ".xls"};
		// No box gives the default .html report; cb1 gives .doc and cb2 gives .xls. Each box is
		// unticked after its run so the next run starts clean.
		JCheckBox[] boxes = {null, f.cb1, f.cb2};
		for (int i = 0; i < endings.length; i++)
		{
			if (boxes[i] != null) boxes[i].doClick();
			SwingUtilities.invokeLater(f.b_los::doClick);
			// The chooser gets the name without an ending; the program adds the one for the chosen
			// format.
			answer(new File(dir, "bericht"));
			assertEquals("Vorgang war erfolgreich.", answer());
			assertTrue(new File(dir, "bericht" + endings[i]).exists(), endings[i]);
			if (boxes[i] != null) boxes[i].doClick();
		}

		String report = new String(Files.readAllBytes(new File(dir, "bericht.html").toPath()));
		// Lines the hero speaks, "other" first, get the #CCFFFF row background and name Held as
		// the speaker.
		int lares = report.indexOf("<tr bgcolor='#CCFFFF'><td>Held</td><td>Lares</td><td>DIA_Lares_Hallo_15_00</td><td>Hallo Lares.</td>");
		// After TRIA_Next the speaker is written in lower case as given in the call.
		int diego = report.indexOf("<tr><td>diego</td><td>Held</td><td>DIA_Diego_Hallo_11_00</td><td>Ich bin Diego.</td>");
		assertTrue(lares > 0);
		assertTrue(report.indexOf("<tr><td>Lares</td><td>Held</td><td>DIA_Lares_Hallo_09_01</td><td>Was willst du?</td>") > lares);
		// A call with no spoken text, and one written over several lines, are listed too.
		assertTrue(report.contains("<tr><td>Lares</td><td>Held</td><td>DIA_Lares_Hallo_09_02</td><td></td>"));
		assertTrue(report.contains("<td>Held</td><td>Lares</td><td>DIA_Lares_Hallo_15_03</td><td>Nichts.</td>"));
		// Gorn's lines are all commented out, so he gets no table; Diego gets the second one.
		assertEquals(2, report.split("<table").length - 1);
		assertTrue(diego > report.lastIndexOf("<table"));
		assertFalse(report.contains("DIA_Gorn") || report.contains("B_Gruss"));
	}

	@Test
	void startenWritesOneFilePerCharacter() throws Exception
	{
		SwingUtilities.invokeLater(f.b_pfad::doClick);
		answer(script);
		// With cb4 and cb2 each character gets its own SP_<name>.xls, so the chooser is given a
		// folder.
		f.cb4.doClick();
		f.cb2.doClick();
		SwingUtilities.invokeLater(f.b_los::doClick);
		answer(dir);
		assertEquals("Vorgang war erfolgreich.", answer());

		String lares = new String(Files.readAllBytes(new File(dir, "SP_lares.xls").toPath()));
		String diego = new String(Files.readAllBytes(new File(dir, "SP_diego.xls").toPath()));
		assertTrue(lares.contains("DIA_Lares_Hallo_09_01") && !lares.contains("DIA_Diego"));
		assertTrue(diego.contains("DIA_Diego_Hallo_11_00") && !diego.contains("DIA_Lares"));
		assertFalse(new File(dir, "SP_gorn.xls").exists());
	}

	@Test
	void statusCellTellsWhetherTheSpeechFileExists() throws Exception
	{
		// The path ends in a separator, so a speech file name can be appended to it directly.
		Files.writeString(Path.of("pfad.txt"), dir.getPath() + File.separator);
		// Only 09_01 has a sound file: its status cell is green (#008000), while 15_00 has none
		// and is red (#FF0000).
		new File(dir, "DIA_Lares_Hallo_09_01.wav").createNewFile();
		SwingUtilities.invokeLater(f.b_pfad::doClick);
		answer(script);
		SwingUtilities.invokeLater(f.b_los::doClick);
		answer(new File(dir, "bericht"));
		// Closes the success message without checking it.
		answer();

		String report = new String(Files.readAllBytes(new File(dir, "bericht.html").toPath()));
		assertTrue(report.contains("DIA_Lares_Hallo_09_01</td><td>Was willst du?</td><td bgcolor='#008000'>"));
		assertTrue(report.contains("DIA_Lares_Hallo_15_00</td><td>Hallo Lares.</td><td bgcolor='#FF0000'>"));
	}

	@Test
	void spellCheckMarksUnknownWordsRed() throws Exception
	{
		SwingUtilities.invokeLater(f.b_pfad::doClick);
		answer(script);
		f.cb5.doClick();
		SwingUtilities.invokeLater(f.b_los::doClick);
		answer(new File(dir, "bericht"));
		answer();

		// Without the box the text stays plain, as startenWritesOneFile shows.
		String report = new String(Files.readAllBytes(new File(dir, "bericht.html").toPath()));
		// "Hallo" is in the list and stays black; "Lares." is not, with its full stop, and turns
		// red.
		assertTrue(report.contains("<td> <font color='#000000'>Hallo</font> <font color='#FF0000'>Lares.</font>"));
	}

	@Test
	void addingAWord() throws Exception
	{
		f.tf.setText("Lares");
		// invokeAndWait works here because adding a new word opens no dialog.
		SwingUtilities.invokeAndWait(f.b_add::doClick);
		assertEquals("Hallo\r\nWelt\r\nLares\r\n", Files.readString(Path.of("word_liste.txt")));
		assertTrue(Main.Words.contains("lares"));
		assertEquals("", f.tf.getText());

		for (String known : new String[] {"WELT", ""})
		{
			f.tf.setText(known);
			SwingUtilities.invokeLater(f.b_add::doClick);
			assertEquals(known + " ist bereits in der Wortliste enthalten.", answer());
		}
		assertEquals("Hallo\r\nWelt\r\nLares\r\n", Files.readString(Path.of("word_liste.txt")));
	}
}
