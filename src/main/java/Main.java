/*
 * Builds a small Swing window that reads script files ending in .d, collects their AI_Output
 * dialog calls and writes them as HTML tables, one table per speaker, either into one file or into
 * one file per speaker, with HTML content whatever extension is chosen. pfadzurdatei stores the
 * chosen input paths and enables Start, which asks for the output place in pfadzurausgangsdatei
 * and then calls erzeugen. erzeugen makes two passes: the first gathers speaker names into
 * npcliste and sizes npc_text to match, the second fills npc_text with table rows. Each row checks
 * for the named .wav under the folder read from pfad.txt and can mark words missing from the
 * lowercase list in Words. The second tab appends words to word_liste.txt and reloads Words.
 */
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * The frame is its own listener for the buttons and check boxes; all settings live in its fields
 * and are read by erzeugen when Start is pressed.
 */
public class Main extends JFrame implements ActionListener, ItemListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * Frame width and height, also used as the bounds of both tab panels.
	 */
	int  W,H;
	/**
	 * Holds the frame made in main.
	 */
	static Main f;
	/**
	 * Whole content of word_liste.txt in lowercase, split on whitespace wherever it is searched;
	 * replaced after each added word.
	 */
	static String Words;
	JButton b_pfad,b_los ,b_add;
	JLabel l1, l2,l3, l4,l5;
	JCheckBox cb, cb1, cb2, cb4,cb5;
	JPanel Reiter1, Reiter2;
	JTextField tf;
	/**
	 * suchbegriffe holds the chosen input paths; npc_text holds the HTML rows per speaker, with
	 * the same indexes as npcliste.
	 */
	String[] suchbegriffe, npc_text;
	String[] npctext = new String[6];
	/**
	 * Speaker names found in the first pass, without duplicates; reused as file name parts and
	 * table order.
	 */
	ArrayList<String> npcliste = new ArrayList<String>();
	boolean commentover,weitermachen = true,choosen_html,choosen_xls,choosen_doc,choose_multidia,with_spellchecker,tria_start;
	String suchbeg;
	/**
	 * Speaker that replaces self in an AI_Output call, set by the last npc= or TRIA_Next line
	 * read; it keeps its value across files.
	 */
	String  npc = " ",
	help_01 ="<html>Pfad zu Gothic <b>Dialog(en)</b> angeben!</html>",
	help_02 ="<html>Programm starten!</html>",
	help_03 ="<html>In die Wortliste hinzufügen!</html>";
	String outputpfad_ext = "", outputpfad="", path="";
	String versionnr = "Version 1.3";
	File file_SP;
	
	public Main(String title)
	{
		super(title);
		// With a null layout each component is placed only by its setBounds call, so a new
		// component without bounds has zero size and stays invisible.
		setLayout(null);
		W = 381; H = 228;
		setSize(W, H);
		setLocation(200, 150);
		setResizable(false);
		Reiter1 = new JPanel();
		Reiter1.setLayout(null);
		Reiter1.setBounds(0, 0, W, H);
		Reiter2 = new JPanel();
		Reiter2.setLayout(null);
		Reiter2.setBounds(0, 0, W, H);
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBounds(0, 0, 375, 200);
		add(tabbedPane);
		tabbedPane.addTab( "Editor", Reiter1);
		tabbedPane.addTab( "Wörterliste", Reiter2);
		l1 = new JLabel("Pfad zu Datei(en) angeben:");
		l1.setFont(new Font("Comic Sans MS", Font.PLAIN, 15));
		l1.setBounds(40, 20, 250, 20);
		Reiter1.add(l1);
		b_pfad = new JButton(">");
		b_pfad.addActionListener(this);
		b_pfad.setBounds(260, 23, 50, 15);
		b_pfad.setToolTipText(help_01);
		Reiter1.add(b_pfad);
		l3= new JLabel("Exportieren:");
		l3.setFont(new Font("Comic Sans MS", Font.PLAIN, 15));
		l3.setBounds(40, 50, 110, 20);
		Reiter1.add(l3);
		cb = new JCheckBox(".html", false);
		cb.setFont(new Font("Comic Sans MS", Font.PLAIN, 10));
		cb.setBounds(145, 51, 50, 20);
		cb.addItemListener(this);
		Reiter1.add(cb);
		cb1 = new JCheckBox(".doc", false);
		cb1.setFont(new Font("Comic Sans MS", Font.PLAIN, 10));
		cb1.setBounds(210, 51, 50, 20);
		cb1.addItemListener(this);
		Reiter1.add(cb1);
		cb2 = new JCheckBox(".xls", false);
		cb2.setFont(new Font("Comic Sans MS", Font.PLAIN, 10));
		cb2.setBounds(270, 51, 50, 20);
		cb2.addItemListener(this);
		Reiter1.add(cb2);
		cb4 = new JCheckBox("Für jeden NPC, eigene Datei erstellen", false);
		cb4.setFont(new Font("Comic Sans MS", Font.PLAIN, 10));
		cb4.setBounds(80, 81, 250, 20);
		cb4.addItemListener(this);
		Reiter1.add(cb4);
		cb5 = new JCheckBox("Rechtschreibkorrektur", false);
		cb5.setFont(new Font("Comic Sans MS", Font.PLAIN, 10));
		cb5.setBounds(80, 110, 250, 20);
		cb5.addItemListener(this);
		Reiter1.add(cb5);
		b_los = new JButton("Starten!");
		b_los.addActionListener(this);
		b_los.setBounds(140, 140, 80, 20);
		// Stays disabled until pfadzurdatei has filled suchbegriffe, since erzeugen loops over
		// that array.
		b_los.setEnabled(false);
		b_los.setToolTipText(help_02);
		Reiter1.add(b_los);
		l2 = new JLabel(versionnr );
		l2.setFont(new Font("Comic Sans MS", Font.PLAIN, 10));
		l2.setBounds(40, 140, 100, 20);
		Reiter1.add(l2);
		l4 = new JLabel("by Nachtfalke");
		l4.setFont(new Font("Comic Sans MS", Font.PLAIN, 10));
		l4.setBounds(260, 140, 100, 20);
		Reiter1.add(l4);
		l5= new JLabel("Wort zur Wörterliste hinzufügen:");
		l5.setFont(new Font("Comic Sans MS", Font.PLAIN, 15));
		l5.setBounds(75, 25, 250, 20);
		Reiter2.add(l5);
		tf=new JTextField();
		tf.setBounds(60, 50, 250, 20);
		Reiter2.add(tf);
		b_add = new JButton("OK");
		b_add.addActionListener(this);
		b_add.setBounds(140, 110, 80, 20);
		b_add.setToolTipText(help_03);
		Reiter2.add(b_add);
		// Closing the window ends the whole JVM.
		addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent evt){setVisible(false);dispose();System.exit(0);}});
		setVisible(true);
	}

	public static void main(String[] args)
	{
		f = new Main("Sprachausgabe, problem?");
		// A missing word_liste.txt leaves Words as an empty string.
		Words = LoadWordList();
		Toolkit.getDefaultToolkit().beep();
		System.out.println("DATEI GELADEN!");
	}

	/**
	 * b_los passes the state of the per-speaker box as the morefiles choice; b_add hands the typed
	 * text to AddToWortlist and empties the field whatever the result.
	 */
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == b_pfad)
		{
			pfadzurdatei();
		}

		if(ev.getSource() == b_los)
		{
			if(choose_multidia)
			{
				pfadzurausgangsdatei(true);
			}
			else
			{
				pfadzurausgangsdatei(false);
			}
		}

		if(ev.getSource() == b_add)
		{
			AddToWortlist(tf.getText());
			tf.setText("");
		}
	}

	/**
	 * Ticking one of the three format boxes disables the other two and unticking enables them
	 * again, so at most one format flag is true; with none ticked the output gets .html.
	 */
	@Override
	public void itemStateChanged(ItemEvent ie)
	{
		if(ie.getSource() == cb)
		{
			if(ie.getStateChange() == ItemEvent.SELECTED)
			{
				cb1.setEnabled(false);
				cb2.setEnabled(false);
				choosen_html = true;
			}
			else
			{
				choosen_html = false;
				cb1.setEnabled(true);
				cb2.setEnabled(true);
			}
		}

		if(ie.getSource() == cb1)
		{
			if(ie.getStateChange() == ItemEvent.SELECTED)
			{
				cb.setEnabled(false);
				cb2.setEnabled(false);
				choosen_doc = true;
			}
			else
			{
				choosen_doc = false;
				cb.setEnabled(true);
				cb2.setEnabled(true);
			}
		}

		if(ie.getSource() == cb2)
		{
			if(ie.getStateChange() == ItemEvent.SELECTED)
			{
				cb1.setEnabled(false);
				cb.setEnabled(false);
				choosen_xls = true;
			}
			else
			{
				choosen_xls = false;
				cb1.setEnabled(true);
				cb.setEnabled(true);
			}
		}

		if(ie.getSource() == cb4)
		{
			if(ie.getStateChange() == ItemEvent.SELECTED)
			{
				choose_multidia = true;
			}
			else
			{
				choose_multidia = false;
			}
		}

		if(ie.getSource() == cb5)
		{
			if(ie.getStateChange() == ItemEvent.SELECTED)
			{
				with_spellchecker = true;
			}
			else
			{
				with_spellchecker = false;
			}
		}
	}

	/**
	 * Reads pfad.txt from the working directory character by character and returns its whole
	 * content, which erzeugen puts unchanged in front of each sound file name, so the folder given
	 * there must end with a separator. On an IOException the message is printed and the text read
	 * so far is returned, empty if the file could not be opened.
	 */
	private String getSprachfilesPfad()
	{
		int i=0;
		String Sprachfilespfad = "";

		try
		{
			FileReader fr =  new FileReader("pfad.txt");

			while ((i=fr.read()) != -1)
			{
				Sprachfilespfad = Sprachfilespfad + ((char) i);
			}
			fr.close();
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}

		return Sprachfilespfad;
	}
	
	/**
	 * Appends one entry to word_liste.txt after checking its lowercase, trimmed form against Words
	 * split on whitespace.
	 */
	private void AddToWortlist(String text)
	{
		String wort = text.toLowerCase().trim();
		
		// wort is compared in lowercase, but the text as typed is appended. The list is then
		// reloaded so the next lookup sees it.
		if(!wort.isEmpty() && !Arrays.asList(Words.split("\\s+")).contains(wort))
		{
			try
			{
				// Opened in append mode so earlier words stay; each entry ends in CR LF, which the
				// whitespace split of Words treats as a separator.
				FileWriter fw = new FileWriter("word_liste.txt", true);
				fw.append(text + "\r\n");
				fw.close();
			}
			catch (IOException e)
			{
				System.out.println(e.getMessage());
				new MessageBox(new JFrame(), "Problem?" , true, "word_liste.txt: " + e.getMessage(), 250, 250 , "OK");
				// On a write failure Words is left as it was.
				return;
			}

			Words = LoadWordList();
			Toolkit.getDefaultToolkit().beep();
			System.out.println("DATEI RELOAD!");
		}
		else
		{
			new MessageBox(new JFrame(), "Problem?" , true, text + " ist bereits in der Wortliste enthalten.", 250, 250 , "OK");
		}
	}
	
	/**
	 * Lets the user pick one or more .d files, with directories shown for navigation, and stores
	 * their trimmed paths in suchbegriffe, replacing any earlier choice. Cancelling keeps the
	 * earlier choice and the Start state.
	 */
	public void pfadzurdatei()
	{
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				return f.isDirectory() || f.getName().toLowerCase().endsWith( ".d");
			}

			public String getDescription()
			{
				return ".d";
			}
		});

		int state = fc.showOpenDialog(null);

		if(state == JFileChooser.APPROVE_OPTION)
		{
			File[] selectedFile = fc.getSelectedFiles();
			suchbegriffe = new String[selectedFile.length];
			b_los.setEnabled(true);

			for(int j = 0; j< selectedFile.length; j++)
			{
				suchbegriffe[j] = selectedFile[j].getPath().trim();
			}
		}
		else
		{
			System.out.println("Auswahl abgebrochen");
		}
	}

	/**
	 * Sets outputpfad and runs erzeugen; cancelling either dialog runs nothing.
	 */
	public void pfadzurausgangsdatei(boolean morefiles)
	{
		if(morefiles)
		{
			//AUSGABEPFAD
			JFileChooser fc = new JFileChooser();
			// For one file per speaker only a folder is chosen; erzeugen builds the SP_ names
			// inside it.
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle("Speichern unter...");
			int state = fc.showSaveDialog(null);

			if(state == JFileChooser.APPROVE_OPTION)
			{
				outputpfad = "" + (fc.getSelectedFile());
				System.out.println("Ausgangspfad: " + outputpfad);
				erzeugen(true);
			}
		}
		else
		{
			JFileChooser fc2 = new JFileChooser();
			fc2. setDialogTitle("Speichern unter...");

			int state2 = fc2.showSaveDialog(null);

			if(state2 == JFileChooser.APPROVE_OPTION)
			{
				outputpfad = "" + (fc2.getSelectedFile());
				System.out.println("Ausgangspfad: " + outputpfad);

				// The extension is always appended, checked in the order xls, doc, html, so a
				// typed name dialoge with .doc ticked becomes dialoge.doc.
				if(choosen_xls)
				{
					outputpfad = outputpfad + ".xls";
				}
				else
				{
					if(choosen_doc)
					{
						outputpfad = outputpfad + ".doc";
					}
					else
					{
						outputpfad = outputpfad + ".html";
					}
				}

				erzeugen(false);
			}
		}
	}

	/**
	 * Removes tabs, line breaks and all spaces, so AI_Output (self, other); //Hallo becomes
	 * AI_Output(self,other);//Hallo and keyword tests ignore spacing.
	 */
	public String formatText(String strGivenText)
	{
		String strNewText = strGivenText.replace("\t","");
		strNewText = strNewText.replace("\n","");
		strNewText = strNewText.replace("\r","");
		strNewText = strNewText.replace(" ","");

		return strNewText;
	}

	/**
	 * Reads word_liste.txt from the working directory and returns it lowercased; on an IOException
	 * the message is printed and the text read so far, possibly empty, is returned.
	 */
	public static String LoadWordList()
	{
		int i=0;
		//datenstring
		StringBuilder stringBuilder = new StringBuilder();

		try
		{
			FileReader fr =  new FileReader("word_liste.txt");

			while ((i=fr.read()) != -1)
			{
				stringBuilder.append((char) i);
			}
			fr.close();
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}

		return stringBuilder.toString().toLowerCase();
	}

	/**
	 * Runs the two passes over suchbegriffe and writes the result; morefil chooses one file per
	 * speaker in the folder outputpfad, otherwise one file at outputpfad.
	 */
	public void erzeugen(boolean morefil)
	{
		//NPC zählen
		for (int e=0; e < suchbegriffe.length; e++)
		{
			try
			{
				BufferedReader in3 = new BufferedReader(new FileReader(suchbegriffe[e]));
				String zeilen = null;

				while ((zeilen = in3.readLine()) != null)
				{
					String zeilen_kompakt_klein = formatText(zeilen.toLowerCase());

					if(zeilen_kompakt_klein.contains("npc="))
					{
						// npc = Bau_900; becomes npc=bau_900; and, with the ; removed and the
						// first four characters dropped, bau_900.
						String npcs = zeilen_kompakt_klein.replace(";", "").substring(4);

						if(!npcliste.contains(npcs))
						{
							npcliste.add(npcs);
						}
					}

					if(zeilen_kompakt_klein.contains("tria_next"))
					{
						// tria_next(diego); becomes diego.
						String npcs = zeilen_kompakt_klein.replace("tria_next(", "").replace(");", "");

						if(!npcliste.contains(npcs))
						{
							npcliste.add(npcs);
						}
					}

					if(zeilen_kompakt_klein.toLowerCase().contains("ai_output"))
					{
						String[] zeile3 = zeilen_kompakt_klein.split("//");

						zeile3[0] = zeile3[0].replace(" ", "");

						if(zeile3[0].contains("ai_output"))
						{
							zeile3[0] = zeile3[0].replace("ai_output","");
						}
						else if(zeile3[0].contains("AI_OUTPUT"))
						{
							zeile3[0] = zeile3[0].replace("AI_OUTPUT","");
						}
						else if(zeile3[0].contains("Ai_Output"))
						{
							zeile3[0] = zeile3[0].replace("Ai_Output","");
						}
						else if(zeile3[0].contains("AI_Output"))
						{
							zeile3[0] = zeile3[0].replace("AI_Output","");
						}

						zeile3[0] = zeile3[0].replace("(", "");

						// A call spoken by hero to other or to hero adds Held as a speaker.
						if(zeile3[0].toLowerCase().trim().contains("hero,other"))
						{
							if(!npcliste.contains("Held"))
							{
								npcliste.add("Held");
							}
						}
						else if(zeile3[0].toLowerCase().trim().contains("hero,hero"))
						{
							if(!npcliste.contains("Held"))
							{
								npcliste.add("Held");
							}
						}
					}
					
					// Ensures at least the entry Held once any line has been read.
					if(npcliste.size()<=0)
					{
						npcliste.add("Held");
					}
					
					// npc_text is rebuilt for each line, so after the pass it holds one empty
					// string per entry of npcliste.
					this.npc_text = new String[npcliste.size()];

					for(int g1 = 0; g1< npcliste.size(); g1++)
					{
						this.npc_text[g1] = "";
					}
				}
				in3.close();
			}
			catch(IOException ex)
			{
				System.out.println(ex.getMessage());
			}
		}

		// The words of the list, split once for the spell check of every line below.
		List<String> wortliste = Arrays.asList(Words.split("\\s+"));

		// Second pass: builds the table rows. Block comment state, npc and the multi-line read
		// decide which calls are written and for whom.
		for (int k=0; k < suchbegriffe.length; k++)
		{
			try
			{
				BufferedReader in = new BufferedReader(new FileReader(suchbegriffe[k]));
				String zeile = null;

				while ((zeile = in.readLine()) != null)
				{
					String zeile_kompakt_klein = formatText(zeile.toLowerCase());
					String zeile_kompakt = formatText(zeile);

					if(zeile.contains("/*") && zeile.contains("*/"))
					{
						// Blockkommentar in einer Zeile: Zeile überspringen
						continue;
					}
					else if(zeile.contains("/*") && !zeile.contains("//*") && !zeile_kompakt_klein.equals("/**/") && !commentover)
					{
						commentover = true;
						weitermachen = false;
					}
					else if(zeile.contains("*/"))
					{
						commentover = false;
						weitermachen = true;
					}
					// Unlike the first pass this keeps the case, so Bau_900 stays Bau_900; the row
					// lookup below uses equalsIgnoreCase and still finds bau_900 in npcliste.
					if(zeile_kompakt.contains("npc="))
					{
						npc = zeile_kompakt.replace(";", "").substring(4);
					}

					if(zeile_kompakt_klein.contains("tria_next"))
					{
						npc = zeile_kompakt_klein.replace("tria_next(", "").replace(");", "");
					}

					// zeile_kompakt_klein has no whitespace, so this looks at the first two
					// non-blank characters of the line.
					if(zeile.toLowerCase().contains("ai_output") && zeile_kompakt_klein.charAt(0) != '/' && zeile_kompakt_klein.charAt(1) != '/')
					{
						if(weitermachen)
						{
							/*
							 * AI_Output (
							 * self,
							 * other,
							 * "IHR_Nero_Smokes_05_01");//Beim Schürfen soll mir keiner ins Handwerk pfuschen.
							 */

							// A call written over several lines, as above, is read on to its ";".
							String weiter;
							// Lines read here are joined to zeile and are not seen again by the
							// outer loop.
							while(!zeile.contains(";") && (weiter = in.readLine()) != null)
							{
								zeile = zeile + weiter.trim();
							}

							// zeile3[1] is used below as the spoken text, the // comment that ends
							// the call. The added "//" gives a call with no comment an empty text.
							String[] zeile3 = (zeile + "//").split("//", -1);

							zeile3[0] = zeile3[0].replace(" ", "");

							// The spellings are tried in this order and only the first one found
							// is removed.
							if(zeile3[0].contains("ai_output"))
							{
								zeile3[0] = zeile3[0].replace("ai_output","");
							}
							else if(zeile3[0].contains("AI_OUTPUT"))
							{
								zeile3[0] = zeile3[0].replace("AI_OUTPUT","");
							}
							else if(zeile3[0].contains("Ai_Output"))
							{
								zeile3[0] = zeile3[0].replace("Ai_Output","");
							}
							else if(zeile3[0].contains("AI_Output"))
							{
								zeile3[0] = zeile3[0].replace("AI_Output","");
							}

							zeile3[0] = zeile3[0].replace("(", "");

							// Both other and hero become Held in the speaker and listener columns.
							if(zeile3[0].toLowerCase().contains("other"))
							{
								zeile3[0] = zeile3[0].replace("other", "Held");
							}

							if(zeile3[0].toLowerCase().contains("hero"))
							{
								zeile3[0] = zeile3[0].replace("hero", "Held");
							}

							if(zeile3[0].toLowerCase().contains("self"))
							{
								zeile3[0] = zeile3[0].replace("self", npc);
							}

							// Trace: AI_Output (self, other, "DIA_X_15_00"); with npc Bau_900 has
							// become Bau_900,Held,"DIA_X_15_00"); and after these three replaces
							// reads Bau_900§Held§DIA_X_15_00, split below into speaker, listener
							// and sound file name.
							zeile3[0] = zeile3[0].replace(",\"","§");// lösch "
							zeile3[0] = zeile3[0].replace(",", "§");
							zeile3[0] = zeile3[0].replace("\");","");

							//Sprecher§Zuhörer§Sprachfile

							String[] zeile5 = zeile3[0].trim().split("§");

							// pfad.txt is read again for each call written.
							path = getSprachfilesPfad() + zeile5[2] + ".wav";
							file_SP = new File(path);
							if(with_spellchecker)
							{
								//zeile3[1] auseinander nehmen
								// dafür brauchen wir ein String array
								// füllt sich mit wörterm, die getrennt werden, falls sich ein Fehler eingeschlichen hat,
								// dann muss es in rot eingefärbt werden

								String[] woerter = zeile3[1].split(" ");

								String Sprechertext = "";

								for(int s = 0; s< woerter.length; s++)
								{
									// Punctuation is stripped and the word lowercased before
									// lookup in wortliste, the whole words of the lowercase list.
									String wort = woerter[s].toLowerCase().replace("!","").replace("?","").replace(",","").replace("(","").replace(")","").replace("'","").replace("´","").replace(".","").trim();

									// With hallo in the list and freund not, the text Hallo,
									// Freund! shows Hallo, in black and Freund! in red; empty
									// pieces from repeated spaces count as known.
									if(!wort.isEmpty() && !wortliste.contains(wort))
									{
										Sprechertext = Sprechertext + " <font color='#FF0000'>" + woerter[s] + "</font><font color='#000000'></font>";
									}
									else
									{
										Sprechertext = Sprechertext + " <font color='#000000'>" + woerter[s] + "</font>";
									}
								}

								// A speaker starting with H, such as Held, gets a coloured row
								// background; any other speaker gets a plain row.
								if(zeile5[0].startsWith("H"))
								{
									// The row goes to each npcliste entry equal to npc ignoring
									// case; if none matches, the call is not written. The last
									// cell is green when the .wav in path exists, red otherwise.
									for(int h = 0; h < npcliste.size(); h++)
									{
										if(npcliste.get(h).equalsIgnoreCase(npc))
										{
											if(file_SP.exists())
											{
												npc_text[h] =  npc_text[h] + "<tr bgcolor='#CCFFFF'><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + Sprechertext + "</td><td bgcolor='#008000'> </td></tr>\n";
											}
											else
											{
												npc_text[h] =  npc_text[h] + "<tr bgcolor='#CCFFFF'><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + Sprechertext + "</td><td bgcolor='#FF0000'> </td></tr>\n";
											}
										}
									}
								}
								else
								{
									for(int g = 0; g < npcliste.size(); g++)
									{
										if(npcliste.get(g).equalsIgnoreCase(npc))
										{
											if(file_SP.exists())
											{
												npc_text[g] =  npc_text[g] + "<tr><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + Sprechertext + "</td><td bgcolor='#008000'> </td></tr>\n";
											}
											else
											{
												npc_text[g] =  npc_text[g] + "<tr><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + Sprechertext + "</td><td bgcolor='FF0000'> </td></tr>\n";
											}
										}
									}
								}
							}
							else
							{
								// Same rows as above, with the comment text written as it stands.
								if(zeile5[0].startsWith("H"))
								{
									for(int h = 0; h < npcliste.size(); h++)
									{
										if(npcliste.get(h).equalsIgnoreCase(npc))
										{
											if(file_SP.exists())
											{
												npc_text[h] =  npc_text[h] + "<tr bgcolor='#CCFFFF'><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + zeile3[1] + "</td><td bgcolor='#008000'> </td></tr>\n";
											}
											else
											{
												npc_text[h] =  npc_text[h] + "<tr bgcolor='#CCFFFF'><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + zeile3[1] + "</td><td bgcolor='#FF0000'> </td></tr>\n";
											}
										}
									}
								}
								else
								{
									for(int g = 0; g < npcliste.size(); g++)
									{
										if(npcliste.get(g).equalsIgnoreCase(npc))
										{
											if(file_SP.exists())
											{
												npc_text[g] =  npc_text[g] + "<tr><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + zeile3[1] + "</td><td bgcolor='#008000'> </td></tr>\n";
											}
											else
											{
												npc_text[g] =  npc_text[g] + "<tr><td>" + zeile5[0] + "</td><td>" + zeile5[1] + "</td><td>" + zeile5[2] + "</td><td>" + zeile3[1] + "</td><td bgcolor='FF0000'> </td></tr>\n";
											}
										}
									}
								}
							}
						}
					}
				}
				in.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
				System.out.println("ERROR");
			}
		}


		try
		{
			if(morefil)
			{
				//DIE DATEIEN:
				for(int l = 0; l < npcliste.size(); l++)
				{
					// Speakers without rows get no file.
					if(!npc_text[l].equals(""))
					{
						// A folder out and speaker diego give out/SP_diego.html when no format is
						// ticked; an existing file of that name is overwritten.
						outputpfad_ext = outputpfad + "/SP_" + npcliste.get(l);
						if(choosen_xls)
						{
							outputpfad_ext = outputpfad_ext + ".xls";
						}
						else
						{
							if(choosen_doc)
							{
								outputpfad_ext = outputpfad_ext + ".doc";
							}
							else
							{
								outputpfad_ext = outputpfad_ext + ".html";
							}
						}

						FileWriter fw = new FileWriter(outputpfad_ext, false);
						fw.write("<HTML><HEAD><TITLE>Sprachausgabe, problem? 1.3 by Nachtfalke</TITLE></HEAD><BODY><h1>Sprachfiles:</h1><br>");
						fw.write("<table border='1'><tr><td bgcolor='green' align='center' width='200'><font color='#FFFFFF' size = '20'>Sprecher:</font></td><td bgcolor='green' align='center' width='200'><font color='#FFFFFF' size = '20'>Zuhörer:</font></td><td bgcolor='green' align='center' width='400'><font color='#FFFFFF' size = '20'>Dateiname:</font></td><td bgcolor='green' align='center'><font color='#FFFFFF' size = '20'>Text:</font></td><td bgcolor='green' align='center'><font color='#FFFFFF' size = '20'>Status:</font></td></tr>");
						fw.write(npc_text[l]);
						fw.write("</tr></table><br><br><br>");
						fw.write("</BODY></HTML>");
						fw.close();

						outputpfad_ext = "";
					}
				}
			}
			else
			{
				// One file holds a table for each speaker with rows, in npcliste order, under a
				// single HTML head; an existing file is overwritten.
				FileWriter fw = new FileWriter(outputpfad, false);
				fw.write("<HTML><HEAD><TITLE>Sprachausgabe, problem? 1.3 by Nachtfalke</TITLE></HEAD><BODY><h1>Sprachfiles:</h1><br>");

				for(int l = 0; l < npcliste.size(); l++)
				{
					if(!npc_text[l].equals(""))
					{
						fw.write("<table border='1'><tr><td bgcolor='green' align='center' width='200'><font color='#FFFFFF' size = '20'>Sprecher:</font></td><td bgcolor='green' align='center' width='200'><font color='#FFFFFF' size = '20'>Zuhörer:</font></td><td bgcolor='green' align='center' width='400'><font color='#FFFFFF' size = '20'>Dateiname:</font></td><td bgcolor='green' align='center'><font color='#FFFFFF' size = '20'>Text:</font></td><td bgcolor='green' align='center'><font color='#FFFFFF' size = '20'>Status:</font></td></tr>");
						fw.write(npc_text[l]);
						fw.write("</tr></table><br><br><br>");
					}
				}

				fw.write("</BODY></HTML>");
				fw.close();
			}

			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(null, "Vorgang war erfolgreich.");
			System.out.println("DONE");
			
			// Clearing npcliste lets the next run rebuild it from the chosen files; npc_text is
			// rebuilt in its first pass.
			npcliste.clear();
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
			// A write failure is reported in a dialog with the exception message.
			JOptionPane.showMessageDialog(null, "Vorgang ist fehlgeschlagen: " + e.getMessage());
		}
	}
}
