/*
 * Loads the file named by Globals.fileSub into the shared Globals.sublines list and shows it
 * through a SubtitlesAdapter. Option-menu and context-menu dialogs let the user edit, retime,
 * search, delete and save lines. Files are read as SRT blocks or, for a .sub name, as MicroDVD
 * lines of {start}{end}text, and times are kept as the strings read. Every edit changes
 * Globals.sublines in place and then notifies the adapter. Globals.ItemIndex, set by a list tap,
 * picks the line that the text and time editors work on, and Save As can convert between the two
 * formats at 24 frames per second.
 */
package com.dalnodex.subtitlescreator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EditSubtitleActivity extends SherlockListActivity  {
	
	private SubtitlesAdapter adapter;
	/**
	 * Parses and formats SRT times such as 00:01:02,500. The bulk shift, the one-second buttons
	 * and srt_to_sub all need text in exactly this pattern, so a MicroDVD frame number fails to
	 * parse.
	 */
	private SimpleDateFormat  timeFormatSRT = new SimpleDateFormat("HH:mm:ss,SSS");
	/**
	 * One calendar is reused for every time calculation. Each use calls setTime first, so no value
	 * carries over between lines or clicks.
	 */
	private Calendar gc = new GregorianCalendar();
	/**
	 * Last directory picked in the chooser. The chooser callback also copies it into the path
	 * field, and Save As reads the field.
	 */
	private String m_chosenDir = "";
	/**
	 * Target path passed from SaveSubtitlesAs to its confirmation listener, which reads it only
	 * when Yes is pressed.
	 */
	private static String newFileName = "";
	/**
	 * Passed to setNewFolderEnabled each time the directory chooser opens, and inverted after each
	 * opening.
	 */
	private boolean m_newFolderEnabled = true;
	/**
	 * Holds the context-menu item so the Yes handler can read the long-pressed row's position from
	 * its menu info.
	 */
	private MenuItem polozka= null;
	/**
	 * Used only by srt_to_sub to split a parsed time into hour, minute, second and millisecond
	 * fields.
	 */
	Calendar calendar = Calendar.getInstance();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// A new empty list is set before reading, so reopening the activity never appends to the
		// lines of an earlier file.
		Globals.sublines = new ArrayList<SubtitleLine>();
		setContentView(R.layout.activity_edit_subtitle);
		// readFile fills the list before the adapter is built. Both hold the same list, so later
		// edits to Globals.sublines appear once the adapter is notified.
		readFile();
		adapter = new SubtitlesAdapter(this, Globals.sublines);
		setListAdapter(adapter);
		// Enables the long-press menu, whose only entry deletes a row.
		registerForContextMenu(getListView());
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    
		getSupportMenuInflater().inflate(R.menu.edit_subtitle, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		    switch (item.getItemId()) {
					
					case R.id.save:
						// Overwrites Globals.fileSub in its own format after a confirmation.
						SaveSubtitles();
						break;
						
					case R.id.saveAs:
						LayoutInflater li = LayoutInflater.from(this);
						View promptView = li.inflate(R.layout.prompt_save_as, null);
						final EditText fileName = (EditText) promptView.findViewById(R.id.fileName);
						final EditText  pathName = (EditText) promptView.findViewById(R.id.pathName);
						Button btnChooseDir = (Button) promptView.findViewById(R.id.chooseDirectory);
						
						//Adaptes for  Spinner
						final Spinner spinner = (Spinner) promptView.findViewById(R.id.spinner1);
						ArrayAdapter<CharSequence> adaptor = ArrayAdapter.createFromResource(this,
				        R.array.extensions, android.R.layout.simple_spinner_item);
						adaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adaptor);
						
						
						//LOAD DEFAULT VALUES
						String fileNameWithOutExt = Globals.fileSub.getName().replaceFirst("[.][^.]+$", "");
						fileName.setText(fileNameWithOutExt);
				
						String absolutePath =  Globals.fileSub.getAbsolutePath();
						// Cuts at the last separator to get the folder, so "/sdcard/subs/a.srt"
						// gives "/sdcard/subs".
						String f = absolutePath.substring(0,absolutePath.lastIndexOf(File.separator));
						pathName.setText(f);
						
						btnChooseDir.setOnClickListener(new View.OnClickListener(){
						@Override
						   public void onClick(View v) {
						      DirectoryChooserDialog directoryChooserDialog = new DirectoryChooserDialog(EditSubtitleActivity.this, new DirectoryChooserDialog.ChosenDirectoryListener(){
									
									@Override
									public void onChosenDir(String chosenDir) {
										
										m_chosenDir =  chosenDir;
										pathName.setText(m_chosenDir);
									}
								});
						      directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
							  directoryChooserDialog.chooseDirectory("");
							  m_newFolderEnabled = !m_newFolderEnabled;
						   }
						});
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
						alertDialogBuilder.setView(promptView);
						alertDialogBuilder.setTitle(getString(R.string.menuSaveAs)).setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {		
											// No dot is added between the name and the spinner
											// item, so the chosen item's text supplies the
											// extension that SaveSubtitlesAs matches with
											// endsWith.
											SaveSubtitlesAs(pathName.getText() +"/" + fileName.getText() + spinner.getSelectedItem().toString());
										}
								  })
						          .setNegativeButton("Cancel", 
									    new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											   dialog.cancel();
											}
									}); 
				
						AlertDialog alertD = alertDialogBuilder.create();
						
						alertD.show();
						break;
				case R.id.editText:	
						EditSubtitles();
						break;
				case R.id.editTime:
						EditSubtitlesTime();
						break;
				case R.id.setTiming:
						HromadnePrecasovani();
						break;
						
				case R.id.goToLine:
						gotoLine();
						break;
				case R.id.findText:
						FindText();
						break;
			default:
				break;
			}	
			
		// Each handled case breaks out of the switch and still returns the base class result.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shifts every line's start and end by a signed number of seconds typed into a dialog, then
	 * refreshes the list.
	 */
	private void HromadnePrecasovani() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.menuTiming));
		alert.setMessage(getString(R.string.TimingSetSeconds));
	
		final EditText input = new EditText(this);
		// Allows a minus sign and a decimal point, so the user can shift earlier or later and by
		// fractions of a second.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		alert.setView(input);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			try {
				// Commas become dots so "1,5" parses like "1.5". Empty or non-numeric input shifts
				// nothing.
				Double s  = Double.parseDouble(input.getText().toString().replace(",", "."));
				// Seconds become whole milliseconds by truncation toward zero: -1.5 gives -1500,
				// and 0.0004 gives 0.
				int milisec = Double.valueOf(s*1000).intValue();
				
				// Every line's start and end get the same shift. A time shifted below zero stops at
				// 00:00:00,000 rather than wrapping to the day before.
				Date zero = timeFormatSRT.parse("00:00:00,000");
				// With -1500 ms, 00:01:00,000 becomes 00:00:58,500 and 00:00:01,000 becomes
				// 00:00:00,000.
				for (SubtitleLine line : Globals.sublines) {		
					// A time that fails to parse, such as a MicroDVD frame number, ends the loop
					// with a ParseException. Lines before it keep their shift, and the list is not
					// refreshed.
					Date date1 = timeFormatSRT.parse(line.time1);
					Date date2 = timeFormatSRT.parse(line.time2);
					
					gc.setTime(date1);
					gc.add( GregorianCalendar.MILLISECOND , milisec );
					date1 = gc.getTime();
					if (date1.before(zero)) { date1 = zero; }
					
					gc.setTime(date2);
					gc.add( GregorianCalendar.MILLISECOND , milisec );
					date2 = gc.getTime();
					if (date2.before(zero)) { date2 = zero; }
		 		
					line.time1 = timeFormatSRT.format(date1);
					line.time2 = timeFormatSRT.format(date2);
				}
				adapter.notifyDataSetChanged();
			} catch (ParseException e) {
							e.printStackTrace();
			} catch (NumberFormatException e) {
							e.printStackTrace();
			}
		}
		});	
		alert.setNegativeButton("Cancel",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		alert.show();
		// show returns at once, so this refresh runs before any input arrives. The refresh that
		// shows the shift is the one inside the OK handler.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 1 is the only entry, and onContextItemSelected treats any selected item as a
		// delete request.
		menu.add(0, 1, 0, getString(R.string.deleteRow));
	}

	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		polozka = item;	
		 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
		                //Yes button clicked

		            	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) polozka.getMenuInfo();
		            	// info.position is the long-pressed row's index. It matches
		            	// Globals.sublines because the adapter wraps that same list.
		            	Globals.sublines.remove(info.position);
		            	adapter.notifyDataSetChanged();
		                break;

		            case DialogInterface.BUTTON_NEGATIVE:
		                //No button clicked
		                break;
		            }
		        }
		    };

		    AlertDialog.Builder builder = new AlertDialog.Builder( this);
		    builder.setMessage(R.string.AreYouSure).setPositiveButton(R.string.Yes, dialogClickListener)
		        .setNegativeButton(R.string.No, dialogClickListener).show();
		    
		// true marks the selection as consumed. The row is removed later, and only if Yes is
		// pressed.
		return true;
	}
	 
	
	
	/**
	 * Finds the first line whose text contains the typed string, ignoring case, then highlights it
	 * and scrolls it to the top.
	 */
	private void FindText()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.findTextString));
		
		final EditText input = new EditText(this);
		alert.setView(input);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		    String s   = input.getText().toString().toLowerCase();
			int count = Globals.sublines.size();
	       
			// The search always starts at the first line, so repeating a query lands on the same
			// match. An empty query matches line one, since contains("") is true.
			for (int i = 0; i < count; i++) {	
				SubtitleLine line = Globals.sublines.get(i);
				if(line.text.toLowerCase().contains(s)){
				     ListView listView1 = getListView();
				     ((SubtitlesAdapter)getListAdapter()).setFindItem(i);
				     // When nothing matches, the highlight and scroll position stay unchanged.
				     listView1.setSelectionFromTop(i, 0);
				     adapter.notifyDataSetChanged();
					break;
				}
			}
		  }	
		});	
		alert.setNegativeButton("Cancel",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		alert.show();
		
	}
	
	/**
	 * Asks for confirmation, then writes all lines to FileName, converting the format when the new
	 * extension differs from the loaded file's.
	 */
	private void SaveSubtitlesAs(String FileName)
	{
			newFileName = FileName;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
							try {
								
								File file = new File(newFileName);
							
								StringBuilder data = new StringBuilder();
							
								// The source format comes from Globals.fileSub's name, in any case,
								// the target from the new name. A pair matching none of the four
								// branches writes an empty file.
								if( newFileName.endsWith(".srt") && Globals.fileSub.getName().toLowerCase().endsWith(".srt"))
									{
										for (SubtitleLine obj : Globals.sublines) {
										data.append(obj.id + "\n");
										data.append(obj.time1 + " --> " +  obj.time2  + "\n");
										data.append(obj.text + "\n");
										data.append("\n");
									  }
								}
								else if( newFileName.endsWith(".sub") && (Globals.fileSub.getName().toLowerCase().endsWith(".sub")))
									{
										for (SubtitleLine obj : Globals.sublines) 
										{
										data.append("{"+ obj.time1 + "}{" + obj.time2 +  "}" + obj.text );
										data.append("\n");
									  }
								
									}
								else if( newFileName.endsWith(".srt") && (Globals.fileSub.getName().toLowerCase().endsWith(".sub")))
									{
										// MicroDVD times are frame numbers. Float.parseFloat and
										// sub_to_srt turn them into SRT times at 24 fps, and '|'
										// separators become real newlines.
										for (SubtitleLine obj : Globals.sublines) 
										{
										data.append(obj.id + "\n");
										data.append(sub_to_srt(Float.parseFloat(obj.time1)) + " --> " +  sub_to_srt(Float.parseFloat(obj.time2))  + "\n");
										data.append(obj.text.replace('|', '\n') + "\n");
										data.append("\n");
									  }
									}
								else if( newFileName.endsWith(".sub") && (Globals.fileSub.getName().toLowerCase().endsWith(".srt")))
									{
										for (SubtitleLine obj : Globals.sublines) 
										{
										// srt_to_sub turns each SRT time into a frame number at 24
										// fps. Multi-line text is joined with '|' so each entry
										// stays on one line.
										data.append("{" + srt_to_sub(obj.time1) + "}{" +  srt_to_sub(obj.time2)  +  "}" + obj.text.replace('\n','|'));
										data.append("\n");
									  }
									}
								
								// Opened only now, so a time that fails to convert leaves the
								// target as it was.
								FileOutputStream fs = new FileOutputStream(file);
								// Written with Globals.fileEncoding, the same encoding used to
								// read the source.
								OutputStreamWriter ow = new OutputStreamWriter(fs, Globals.fileEncoding);
								BufferedWriter  writer = new  BufferedWriter(ow);
								writer.write(data.toString());
								writer.flush();
								writer.close();
								fs.close();
								// Each failure only prints a stack trace. No toast appears, so the
								// missing success message is the only visible sign that saving
								// failed.
								Toast.makeText(getApplicationContext(), getString(R.string.succesSave), Toast.LENGTH_LONG).show();
							} catch (FileNotFoundException e) {
							 	
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
			            case DialogInterface.BUTTON_NEGATIVE:
			                //No button clicked
			                break;
			            }
			        }
			    };

			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage(getString(R.string.CommitDialog)).setPositiveButton(getString(R.string.Yes), dialogClickListener)
			        .setNegativeButton(getString(R.string.No), dialogClickListener).show();
			    
	}
	
	
	/**
	 * Scrolls to and highlights a 1-based line number typed by the user.
	 */
	private void gotoLine()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.menuGoToLine));
		alert.setMessage(getString(R.string.NumberOfLine));
	
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		alert.setView(input);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {

			String value = input.getText().toString();
		     ListView listView1 = getListView();
		     int i;
		     try {
		    	 i  = Integer.parseInt(value);
		     } catch (NumberFormatException e) {
		    	 // Empty or decimal input selects no line.
		    	 e.printStackTrace();
		    	 return;
		     }
		     // Converts to a 0-based index: "1" gives 0 and "12" gives 11. Zero and negative
		     // numbers are left as they are.
		     if (i>0) { i=i-1; }
		     ((SubtitlesAdapter)getListAdapter()).setFindItem(i);
		     // Leaves a 5-pixel offset above the chosen row.
		     listView1.setSelectionFromTop(i, 5);
		     adapter.notifyDataSetChanged();
			
		  }	
		});	
		alert.setNegativeButton("Cancel",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		
		alert.show();
	}
	
	/**
	 * Parses Globals.fileSub, chosen by its lowercased extension, into SubtitleLine objects
	 * appended to Globals.sublines. Any exception only prints a stack trace and keeps the lines
	 * read so far.
	 */
	private void readFile()
	{
	
		try
		{
			
			Reader reader = new InputStreamReader(new FileInputStream(Globals.fileSub), Globals.fileEncoding);
			BufferedReader br = new BufferedReader(reader);
			int indexLine  = 0;
			
			SubtitleLine sl = new SubtitleLine();
			if(Globals.fileSub.getName().toLowerCase().endsWith(".sub")){ // test subtitles type MicroDVD
				String line  = null;
				while ((line = br.readLine()) != null) {
					indexLine++;
					SubtitleLine sl1 = new SubtitleLine();	
					
					// Each line must look like {start}{end}text: "{100}{150}Hi|there" gives time1
					// "100", time2 "150" and text "Hi|there". A line without braces, such as a
					// blank one, makes substring throw, and the generic catch ends reading.
					int indexT1  = line.indexOf("}",0);
					String time1 = line.substring(1,indexT1);
	
					int indexT2  = line.indexOf("}",indexT1 + 1);
					// indexT1 + 2 skips the "}{" pair, so the second opening brace must follow the
					// first closing brace directly.
					String time2  = line.substring(indexT1 + 2, indexT2);
					
					String text  = line.substring(indexT2 + 1);
							
					sl1.time1 = time1;
					sl1.time2 = time2;
					// Ids are the 1-based physical line numbers, not values read from the file.
					sl1.id=String.valueOf(indexLine);
					sl1.text = text;
					Globals.sublines.add(sl1);	
				}
				
			}else{ //tests subtitle as SRT
	
				String line  = null;
				while ((line = br.readLine()) != null) {

					
					// indexLine tracks the place in a block: 0 expects the number, 1 the time line
					// and 2 the first text line. Each state consumes one line and moves on.
					if(indexLine == 0)
					{
						sl = new SubtitleLine();
						// Skips blank lines between blocks. Several blank lines at the end of the
						// file run this loop to end of input, where trim on null throws. The
						// generic catch then ends reading with every finished block already
						// stored.
						while (line.trim().length() <= 0) {
							line = br.readLine();
						}
						sl.id = line;
						indexLine++;
						continue;
					}
					if(indexLine == 1)
					{
						// "00:00:01,000 --> 00:00:02,500" splits into the two time strings. A line
						// without the arrow throws an index error that ends reading.
						String[] lines = line.split(" --> ");
						sl.time1 = lines[0];
						sl.time2 = lines[1];
						indexLine++;
						continue;
					}
					
					if(indexLine == 2)
					{
						indexLine++;
						// The rest of the text is read directly from the reader up to a blank line
						// or end of file, so the outer loop next sees the following block's
						// number. Each extra line is trimmed and joined after a newline: "Hello"
						// then "World" gives "Hello\nWorld".
						String pom = br.readLine();
						String s ="";
						if (pom != null) {
							while (pom.trim().length() > 0) {
								s = s   + "\n" + pom.trim();
								pom = br.readLine();
								if(pom == null)
								{
									break;
								}
							}
						}
						
						sl.text = line;
						if(s.trim().length() > 0)  {  sl.text = sl.text + s; }
						
						// Returns to state 0 for the next block.
						indexLine=0;
						Globals.sublines.add(sl);
						continue;
					}
					
					indexLine=0;
					Globals.sublines.add(sl);
				}
				
			}
		
		br.close();  
		}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}	
	}
	
	 
	/**
	 * Asks for confirmation, then overwrites Globals.fileSub with all lines in the loaded file's
	 * own format and encoding, without converting times or text.
	 */
	private void SaveSubtitles(){
	
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
						try {
							
							// Opening the stream empties the file at once, before the text is
							// built.
							OutputStreamWriter  writer = new OutputStreamWriter(new FileOutputStream(Globals.fileSub), Globals.fileEncoding);
							StringBuilder data = new StringBuilder();
							
							// Any name not ending in .srt, in any case, is written as MicroDVD.
							if(Globals.fileSub.getName().toLowerCase().endsWith(".srt"))
							{
								for (SubtitleLine obj : Globals.sublines) {
									data.append(obj.id + "\n");
									data.append(obj.time1 + " --> " +  obj.time2  + "\n");
									data.append(obj.text + "\n");
									data.append("\n");
								}
							}
							else{
								for (SubtitleLine obj : Globals.sublines) 
								{
									// Text is written as stored, so '|' separators read from a
									// .sub file are kept.
									data.append("{"+ obj.time1 + "}{" + obj.time2 +  "}" + obj.text );
									data.append("\n");
								}
							}

							writer.write(data.toString());
							writer.flush();
							writer.close();
							Toast.makeText(getApplicationContext(), getString(R.string.succesSave), Toast.LENGTH_LONG).show();
						} catch (FileNotFoundException e) {

							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
		            case DialogInterface.BUTTON_NEGATIVE:
		                //No button clicked
		                break;
		            }
		        }
		    };

		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(R.string.AreYouSure).setPositiveButton(R.string.Yes, dialogClickListener)
		        .setNegativeButton(R.string.No, dialogClickListener).show();
	}
	
	
	@Override
	  protected void onListItemClick(ListView l, View v, int position, long id) {
		// Marks the tapped row as the one EditSubtitles and EditSubtitlesTime act on.
		Globals.ItemIndex = position;
		super.onListItemClick(l, v, position, id);
		SubtitlesAdapter adapter = (SubtitlesAdapter)getListAdapter();
		adapter.setSelectItem(position);
		// -1 clears the highlight set by FindText or gotoLine.
		adapter.setFindItem(-1);
		
		EditSubtitles();
	  }
	
	
	
	/**
	 * Opens a dialog for the text of the line at Globals.ItemIndex and writes the text back on OK.
	 */
	private void EditSubtitles() 
	{
		// -1 means no line has been picked yet. An index at or past the end appears once OK on the
		// last line has moved the index beyond it.
		if (Globals.ItemIndex  == -1 || Globals.ItemIndex >= Globals.sublines.size()) {
			Toast.makeText(getApplicationContext(), getString(R.string.InformationItemIndex), Toast.LENGTH_LONG).show();
			return;
		}
			
		LayoutInflater li = LayoutInflater.from(this);
		View promptView = li.inflate(R.layout.prompt, null);
		final EditText input = (EditText) promptView.findViewById(R.id.userInput);
		input.setText( Globals.sublines.get(Globals.ItemIndex).text);
		
		Button btnAddItalic = (Button) promptView.findViewById(R.id.btnAdd1);
		btnAddItalic.setOnClickListener(new View.OnClickListener(){
					@Override
				   public void onClick(View v) {
					   // The tags wrap the whole text, not a selection: "Hi" becomes "<i>Hi</i>",
					   // and each press adds another pair.
					   input.getText().insert(0, "<i>");
					   input.getText().append("</i>");
					   }
		});
		
		Button btnBold = (Button) promptView.findViewById(R.id.btnAdd2);
		btnBold.setOnClickListener(new View.OnClickListener(){
					@Override
				   public void onClick(View v) {
					   input.getText().insert(0, "<b>");
					   input.getText().append("</b>");
					}
		});
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder.setTitle(getString(R.string.TextEdit)).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SubtitleLine sl  = Globals.sublines.get(Globals.ItemIndex);
							sl.text = input.getText().toString();
							Globals.sublines.set(Globals.ItemIndex, sl);
							// Advancing the index lets repeated Edit Text picks from the menu walk
							// down the list one line at a time.
							Globals.ItemIndex = Globals.ItemIndex + 1;
							((SubtitlesAdapter)getListAdapter()).setSelectItem(Globals.ItemIndex);	
							adapter.notifyDataSetChanged();
						}
				  }).setNegativeButton("Cancel", 
					    new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							   dialog.cancel();
							}
					}); 

		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}
	
	
	/**
	 * Opens a dialog for the start and end time of the line at Globals.ItemIndex. OK stores both
	 * strings exactly as typed, without checking the format.
	 */
	private void EditSubtitlesTime()  {
		
		if (Globals.ItemIndex  == -1 || Globals.ItemIndex >= Globals.sublines.size()) {
			Toast.makeText(getApplicationContext(), getString(R.string.InformationItemIndex), Toast.LENGTH_LONG).show();
			return;
		}
	
		LayoutInflater li = LayoutInflater.from(this);
		View promptView = li.inflate(R.layout.prompt_edit_time, null);
		final EditText time1 = (EditText) promptView.findViewById(R.id.time1);
		final EditText time2 = (EditText) promptView.findViewById(R.id.time2);
		Button btnAddOneSec = (Button) promptView.findViewById(R.id.btnAddMin);
		
		btnAddOneSec.setOnClickListener(new View.OnClickListener(){ //button to add one second
					@Override
				   public void onClick(View v) {
					
						// Acts on whichever time field has focus and does nothing when neither has
						// focus. Text that fails to parse as an SRT time is left unchanged.
						if(time1.isFocused()){
							try {
							Date date1 = timeFormatSRT.parse(time1.getText().toString());					
							gc.setTime(date1);
							gc.add( GregorianCalendar.SECOND , 1 );
							date1 = gc.getTime();				
							time1.setText(timeFormatSRT.format(date1));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						else if (time2.isFocused()){
							try {
							Date date1 = timeFormatSRT.parse(time2.getText().toString());					
							gc.setTime(date1);
							gc.add( GregorianCalendar.SECOND , 1 );
							date1 = gc.getTime();				
							time2.setText(timeFormatSRT.format(date1));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} 
						}
		});
		
		
		Button btnMinusOneSec = (Button) promptView.findViewById(R.id.btnSubMin);
		btnMinusOneSec.setOnClickListener(new View.OnClickListener(){
					@Override
				   public void onClick(View v) {
						if(time1.isFocused()){ // test when time1 edit activated
							try {
							Date date1 = timeFormatSRT.parse(time1.getText().toString());				
							gc.setTime(date1);
							// There is no clamp at zero here: 00:00:00,000 minus one second
							// formats as 23:59:59,000.
							gc.add( GregorianCalendar.SECOND , -1 );
							date1 = gc.getTime();							
							time1.setText(timeFormatSRT.format(date1));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}else if (time2.isFocused()){  //test when time2 edit activated
							try {
							Date date1 = timeFormatSRT.parse(time2.getText().toString());				
							gc.setTime(date1);
							gc.add( GregorianCalendar.SECOND , -1 );
							date1 = gc.getTime();							
							time2.setText(timeFormatSRT.format(date1));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} 
					}
		});
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		time1.setText(Globals.sublines.get(Globals.ItemIndex).time1);	
		time2.setText(Globals.sublines.get(Globals.ItemIndex).time2);
		alertDialogBuilder.setCancelable(false).setTitle(getString(R.string.menuTimeEdit))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SubtitleLine sl  = Globals.sublines.get(Globals.ItemIndex);
							sl.time1 = time1.getText().toString();
							sl.time2 = time2.getText().toString();
							Globals.sublines.set(Globals.ItemIndex, sl); 
							adapter.notifyDataSetChanged();}
				  }).setNegativeButton("Cancel", 
					    new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							   dialog.cancel();
							}
					}); 

		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}
	
	/**
	 * Converts a MicroDVD frame number to an SRT time at a fixed 24 frames per second: frame 36
	 * gives "00:00:01,500".
	 */
	private String sub_to_srt(float time) {
		return frame_to_time(time, 24);
	}

	
	private String  frame_to_time(float frame, float frame_rate) {
		
		// The frame is rounded to a whole number before division, so 35.6 counts as 36.
		float sec = Math.round(frame) / frame_rate;
		return sec_to_time(sec);
	}
	
	private String sec_to_time(float sec)  {
		
		// Hours, minutes and seconds are truncated from the total, and hours are not limited to
		// 24.
		int hours = (int)(sec / 3600);
		int minutes =  (int)( ((sec % 3600) / 60));
		int seconds = (int)(sec % 3600) % 60;
		// milli is measured from the nearest whole second, so it is negative when Math.round
		// rounds up. For 1.5 s it is 1000*(1.5-2) = -500, corrected below to 500, and seconds was
		// truncated to 1, giving "00:00:01,500". For 1.25 s it is +250 and needs no correction.
		float milli = 1000 * (sec - Math.round(sec));
		int milisec = Math.round(milli);
		
		if (milisec < 0) {
			milisec += 1000;
		}

		return String.format("%02d:%02d:%02d,%03d", hours, minutes, seconds, milisec);
	}
	
	/**
	 * Converts an SRT time to a frame number at 24 fps: "00:00:01,500" is 1.5 s, giving frame 36.
	 * Throws ParseException when the text does not match timeFormatSRT.
	 */
	private String srt_to_sub(String time) throws ParseException {
		
		Date date1 = timeFormatSRT.parse(time);					
		
		calendar.setTime(date1);
		
		// The fields are read in the same default time zone the format parsed in, so they match
		// the hour, minute and second written in the text.
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		int millisec = calendar.get(Calendar.MILLISECOND);
   
		final double pom = (millisec / 1000.0);
		return String.valueOf(Math.round( (hours*3600 + minutes*60 + seconds + pom) * 24.0)); 
		
		}
	
}
