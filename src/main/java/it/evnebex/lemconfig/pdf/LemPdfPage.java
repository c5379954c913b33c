/*
 * Builds PDF reports of a device's current settings with the com.lowagie PDF library, using one
 * static method per device family: filter, modulator, satellite IF and DSP. Each method binds a
 * Document to the caller's output stream and opens it. It builds the same
 * customer/fitter/site/notes block, lays the device settings out in nested PdfPTables, and then
 * adds title, tables, blank-line paragraphs and today's date in a fixed order before closing. The
 * methods share no state: each reads only its device model plus the Context's string resources and
 * LED image assets. Tables are filled cell by cell, so empty filler cells pad each row up to the
 * column count. Exceptions are caught inside each method and not rethrown.
 */
package it.evnebex.lemconfig.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.util.Log;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import harmony.java.awt.Color;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.EncoderSetting;
import it.evnebex.lemconfig.model.Filter;
import it.evnebex.lemconfig.model.ImageModulator;
import it.evnebex.lemconfig.model.Input;
import it.evnebex.lemconfig.model.InputDSP;
import it.evnebex.lemconfig.model.InputSettingSatIf;
import it.evnebex.lemconfig.model.LemDeviceDSP;
import it.evnebex.lemconfig.model.LemDeviceFilter;
import it.evnebex.lemconfig.model.LemDeviceIfSat;
import it.evnebex.lemconfig.model.LemDeviceModulator;
import it.evnebex.lemconfig.model.OutputSatIf;
import it.evnebex.lemconfig.model.SatIfSlot;
import it.evnebex.lemconfig.model.SettingModulator;
import it.evnebex.lemconfig.model.TerIfSlot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Holds only static report builders. A caller picks the method that matches the device model type
 * and passes the stream that receives the PDF, along with the four free-text fields shown in the
 * header block.
 */
public class LemPdfPage {
    /**
     * Writes a landscape A4 report for a filter device: the personal data block, then a
     * five-column settings grid, then a two-column grid of up to ten filters. The settings grid
     * holds config, supply, power-supply LEDs, per-input attenuations, SAT band, level and LTE.
     * The final catch discards any exception, so a failure ends generation without reaching the
     * caller.
     */
    public static void createFilterPdf(LemDeviceFilter device,
                                       OutputStream documentWriter, Context context, String customer, String fitter, String site, String notes) {
        // creo documento
        Document doc = new Document(PageSize.A4.rotate(), 50, 50, 50, 50);

        try {
            // The writer must be bound to the document before open() so that everything added
            // afterwards is streamed into documentWriter.
            PdfWriter.getInstance(doc, documentWriter);
            doc.open();
            // fisso le righe e le colonne della tabella principale
            PdfPCell cellProva = new PdfPCell();
            cellProva.setBorderColor(Color.WHITE);

            // Relative widths for the label and value columns. 125 of 400 units, about 31%, go to
            // the label and the rest to the entered text.
            int[] colsPers = {125, 275};

            // Two-column layout. The notes cell spans three rows in the right column, so after
            // customer and notes fill row one, fitter and site each take only the left slot of
            // rows two and three.
            PdfPTable personaliTable = new PdfPTable(2);
            personaliTable.getDefaultCell().setBorderColor(Color.WHITE);
            personaliTable.setWidthPercentage(100.0f);
            PdfPTable customerTable = new PdfPTable(2);
            customerTable.getDefaultCell().setBorderColor(Color.WHITE);
            customerTable.setWidths(colsPers);
            customerTable.addCell(context.getString(R.string.dialog_pdf_customer));
            customerTable.addCell(new PdfPCell(new Paragraph(customer)));
            PdfPTable fitterTable = new PdfPTable(2);
            fitterTable.getDefaultCell().setBorderColor(Color.WHITE);
            fitterTable.setWidths(colsPers);
            fitterTable.addCell(context.getString(R.string.dialog_pdf_fitter));
            fitterTable.addCell(new PdfPCell(new Paragraph(fitter)));
            PdfPTable siteTable = new PdfPTable(2);
            siteTable.getDefaultCell().setBorderColor(Color.WHITE);
            siteTable.setWidths(colsPers);
            siteTable.addCell(context.getString(R.string.dialog_pdf_site));
            siteTable.addCell(new PdfPCell(new Paragraph(site)));
            PdfPTable notesTable = new PdfPTable(2);
            notesTable.getDefaultCell().setBorderColor(Color.WHITE);
            notesTable.setWidths(colsPers);
            notesTable.addCell(context.getString(R.string.dialog_pdf_notes));
            notesTable.addCell(new PdfPCell(new Paragraph(notes)));
            PdfPCell notes01 = new PdfPCell(notesTable);
            // The three-row span is what lets four cells fill a two-column, three-row block; with
            // a span of 1 the fitter table would move into the right column.
            notes01.setRowspan(3);
            notes01.setBorderColor(Color.WHITE);

            personaliTable.addCell(customerTable);
            personaliTable.addCell(notes01);
            personaliTable.addCell(fitterTable);
            personaliTable.addCell(siteTable);

            // Main settings grid of five columns in four rows. Row one: config, supply and the
            // supply block spanning three columns. Row two: four input attenuations and SAT. Row
            // three: two more inputs, intersection, AUX and SAT band. Row four: level, LTE and
            // three blanks.
            PdfPTable tbl1 = new PdfPTable(5);
            tbl1.setWidthPercentage(100.0f);
            tbl1.getDefaultCell().setBorderColor(Color.WHITE);
            tbl1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            // Positions, in the combined input list, of seven inputs in the fixed print order
            // U1..U4, BI+FM, BIII, AUX. indexOf matches through Input.equals and returns -1 when
            // nothing matches; every later use checks for -1 and writes a filler instead.
            ArrayList<Integer> orderList = new ArrayList<>();
            // Top inputs are copied first, so if an equal input appeared in both lists, indexOf
            // would return the top one.
            ArrayList<Input> listInput = new ArrayList<Input>(device.getInputListTop());
            listInput.addAll(device.getInputListBottom());
            orderList.add(listInput.indexOf(new Input("U1")));
            orderList.add(listInput.indexOf(new Input("U2")));
            orderList.add(listInput.indexOf(new Input("U3")));
            orderList.add(listInput.indexOf(new Input("U4")));
            orderList.add(listInput.indexOf(new Input("BI+FM")));
            orderList.add(listInput.indexOf(new Input("BIII")));
            orderList.add(listInput.indexOf(new Input("AUX")));
            //Config
            if (device.thereAreDeviceConfig()) {
                PdfPTable tbl2 = new PdfPTable(2);
                tbl2.getDefaultCell().setBorderColor(Color.WHITE);
                tbl2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                tbl2.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl2.addCell("CONFIG");
                // The name of the selected configuration is found by using the current index as a
                // position in the name list; that index must be within the list.
                PdfPCell cell3 = new PdfPCell(new Phrase(device.getDeviceConfigNameList().get(device.getCurrentDeviceConfigIndex())));
                cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl2.addCell(cell3);
                tbl1.addCell(tbl2);
            } else {
                tbl1.addCell(cellProva);
            }
            // cell Supply
            if (device.thereAreDeviceSupply()) {
                PdfPTable tbl3 = new PdfPTable(2);
                tbl3.getDefaultCell().setBorderColor(Color.WHITE);
                tbl3.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                tbl3.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl3.addCell(new Phrase(context.getString(R.string.supply_cell)));
                // The same lookup pattern as the config cell: the current supply index selects an
                // entry from the supply name list.
                PdfPCell cell4 = new PdfPCell(new Phrase(device.getDeviceSupplyNameList().get(device.getCurrentDeviceSupplyIndex())));
                cell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell4.setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl3.addCell(cell4);
                tbl1.addCell(tbl3);
            } else {
                tbl1.addCell(cellProva);
            }

            // Eight-column block with the seven inputs in print order plus SAT. It holds first a
            // row of names, then a row of LED states in the same column order. An input that is
            // not found or has no power-supply support leaves its column blank in both rows.
            PdfPTable tblSup = new PdfPTable(8);
            tblSup.getDefaultCell().setBorderColor(Color.WHITE);
            tblSup.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tblSup.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            for (int i = 0; i < orderList.size(); i++) {
                // Input Name
                if (orderList.get(i) > -1) {
                    // Only inputs that support a power supply get a name here. This must stay in
                    // step with the LED loop below so that names and LEDs share columns.
                    if (listInput.get(orderList.get(i)).isPowerSupplySupport()) {
                        tblSup.addCell(listInput.get(orderList.get(i)).getName());
                    } else {
                        tblSup.addCell(cellProva);
                    }
                } else {
                    tblSup.addCell(cellProva);
                }
            }
            // The eighth column is SAT, handled apart from the input list because it comes from
            // device.getSat().
            if (device.getSat() != null) {
                if (device.getSat().isPowerSupplySupport()) {
                    tblSup.addCell("SAT");
                } else {
                    tblSup.addCell(cellProva);
                }
            } else {
                tblSup.addCell(cellProva);
            }

            // LED setting
            Image led_off = null;
            // The asset is decoded to a Bitmap and re-encoded as PNG at quality 100, so that
            // Image.getInstance can build a PDF image from the resulting byte array.
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                InputStream ledStream = context.getAssets().open("led_off.png");
                Bitmap bitmap = BitmapFactory.decodeStream(ledStream);
                ledStream.close();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                led_off = Image.getInstance(stream.toByteArray());
            } catch (IOException ex) {
            }
            Image led_on = null;
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                InputStream ledStream = context.getAssets().open("led_on.png");
                Bitmap bitmap = BitmapFactory.decodeStream(ledStream);
                ledStream.close();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                led_on = Image.getInstance(stream.toByteArray());
            } catch (IOException ex) {
            }
            // Both LED images are shrunk to 40% of their natural size before being wrapped in
            // cells. The false argument asks the cell not to fit the image to its width, so the
            // 40% size is kept.
            led_on.scalePercent(40);
            led_off.scalePercent(40);
            PdfPCell ledCellOff = new PdfPCell(led_off, false);
            ledCellOff.setBorderColor(Color.WHITE);
            PdfPCell ledCellOn = new PdfPCell(led_on, false);
            ledCellOn.setBorderColor(Color.WHITE);
            ledCellOff.setHorizontalAlignment(Element.ALIGN_CENTER);
            ledCellOff.setVerticalAlignment(Element.ALIGN_MIDDLE);
            ledCellOn.setHorizontalAlignment(Element.ALIGN_CENTER);
            ledCellOn.setVerticalAlignment(Element.ALIGN_MIDDLE);

            // Second row of tblSup, column for column against the name row. An active supply shows
            // the on LED; a supported but inactive one shows the off LED.
            for (int i = 0; i < orderList.size(); i++) {
                // Input Condition: LED
                if (orderList.get(i) > -1) {
                    if (listInput.get(orderList.get(i)).isPowerSupplySupport()) {
                        if (listInput.get(orderList.get(i)).getPowerSupplyState()) {
                            tblSup.addCell(ledCellOn);
                        } else {
                            tblSup.addCell(ledCellOff);
                        }
                    } else {
                        tblSup.addCell(cellProva);
                    }
                } else {
                    tblSup.addCell(cellProva);
                }
            }
            // SAT's LED sits in the eighth column, under the "SAT" name written above.
            if (device.getSat() != null) {
                if (device.getSat().isPowerSupplySupport()) {
                    if (device.getSat().getPowerSupplyState()) {
                        tblSup.addCell(ledCellOn);
                    } else {
                        tblSup.addCell(ledCellOff);
                    }
                } else {
                    tblSup.addCell(cellProva);
                }
            } else {
                tblSup.addCell(cellProva);
            }

            // The eight-column block becomes a single cell spanning three columns of tbl1. That
            // completes row one after the config and supply cells: 1 + 1 + 3 = 5.
            PdfPCell alimCell = new PdfPCell(tblSup);
            alimCell.setColspan(3);
            alimCell.setBorderColor(Color.WHITE);
            tbl1.addCell(alimCell);

            // cells right filter
            for (int i = 0; i < 4; i++) {
                if (orderList.get(i) > -1) {
                    // attenuazione
                    PdfPTable tbl4 = new PdfPTable(2);
                    tbl4.getDefaultCell().setBorderColor(Color.WHITE);
                    tbl4.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    tbl4.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tbl4.addCell("ATT " + listInput.get(orderList.get(i)).getName());
                    PdfPCell cell6 = new PdfPCell(new Phrase((listInput.get(orderList.get(i)).getAttenuation() * -1) + " dB"));
                    // Only U1..U4 value cells take the input's own colour as background; the other
                    // attenuation cells keep the default.
                    cell6.setBackgroundColor(new Color(listInput.get(orderList.get(i)).getColor()));
                    cell6.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell6.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tbl4.addCell(cell6);

                    tbl1.addCell(tbl4);
                } else {
                    tbl1.addCell(cellProva);
                }
            }

            // Fifth cell of row two. Without a SAT stage, a filler keeps the row at five cells.
            if (device.getSat() != null) {
                PdfPTable t5 = new PdfPTable(2);
                t5.getDefaultCell().setBorderColor(Color.WHITE);
                t5.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                t5.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell("ATT SAT");
                PdfPCell cspc2 = new PdfPCell(new Phrase((device.getSat().getAttenuation() * -1) + " dB"));
                cspc2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cspc2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell(cspc2);

                tbl1.addCell(t5);
            } else {
                tbl1.addCell(cellProva);
            }

            // BI+FM and BIII (orderList 4 and 5) open row three, followed by intersection, AUX and
            // SAT band.
            for (int i = 4; i < 6; i++) {
                if (orderList.get(i) > -1) {
                    PdfPTable tbl4 = new PdfPTable(2);
                    tbl4.getDefaultCell().setBorderColor(Color.WHITE);
                    tbl4.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    tbl4.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tbl4.addCell("ATT " + listInput.get(orderList.get(i)).getName());
                    PdfPCell cell6 = new PdfPCell(new Phrase((listInput.get(orderList.get(i)).getAttenuation() * -1) + " dB"));
                    cell6.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell6.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tbl4.addCell(cell6);

                    tbl1.addCell(tbl4);
                } else {
                    tbl1.addCell(cellProva);
                }
            }

            // Intersection attenuation occupies the third cell of row three, negated in the same
            // way as the input attenuations.
            if (device.getIntersection() != null) {
                PdfPTable tbl4 = new PdfPTable(2);
                tbl4.getDefaultCell().setBorderColor(Color.WHITE);
                tbl4.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                tbl4.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl4.addCell("ATT INTERST");
                PdfPCell cell6 = new PdfPCell(new Phrase((device.getIntersection().getAttenuation() * -1) + " dB"));
                cell6.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell6.setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl4.addCell(cell6);

                tbl1.addCell(tbl4);
            } else {
                tbl1.addCell(cellProva);
            }

            // AUX Attenuation
            if (orderList.get(6) > -1) {
                PdfPTable tbl4 = new PdfPTable(2);
                tbl4.getDefaultCell().setBorderColor(Color.WHITE);
                tbl4.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                tbl4.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl4.addCell("ATT " + listInput.get(orderList.get(6)).getName());
                PdfPCell cell6 = new PdfPCell(new Phrase((listInput.get(orderList.get(6)).getAttenuation() * -1) + " dB"));
                cell6.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell6.setVerticalAlignment(Element.ALIGN_MIDDLE);
                tbl4.addCell(cell6);

                tbl1.addCell(tbl4);
            } else {
                tbl1.addCell(cellProva);
            }

            if (device.getSat() != null) {
                PdfPTable t5 = new PdfPTable(2);
                t5.getDefaultCell().setBorderColor(Color.WHITE);
                t5.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                t5.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell("CFG SAT");
                // The selected band entry is split at " - " and only the text before the first
                // separator is printed. An entry without the separator prints whole.
                String snippet = device.getSat().getBandList().get(device.getSat().getCurrentSatBandIndex());
                String[] tokens = snippet.split(" - ");
                PdfPCell cspc2 = new PdfPCell(new Phrase(tokens[0]));
                cspc2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cspc2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell(cspc2);
                tbl1.addCell(t5);
            } else {
                tbl1.addCell(cellProva);
            }

            // LEVEL opens row four; the value is printed as stored, in dBuV, without negation.
            if (device.getLevelAdjust() != null) {
                PdfPTable t5 = new PdfPTable(2);
                t5.getDefaultCell().setBorderColor(Color.WHITE);
                t5.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                t5.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell("LEVEL");
                PdfPCell cspc2 = new PdfPCell(new Phrase(device.getLevelAdjust().getLevel() + " dBuV"));
                cspc2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cspc2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell(cspc2);
                tbl1.addCell(t5);
            } else {
                tbl1.addCell(cellProva);
            }

            if (device.getLTEAdjust() != null) {
                PdfPTable t5 = new PdfPTable(2);
                t5.getDefaultCell().setBorderColor(Color.WHITE);
                t5.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                t5.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell("LTE BW");
                // The stored LTE code is translated for printing: 2 prints "5G", 1 prints "4G",
                // and 0 or any other value prints "0G".
                int valLTE = device.getLTEAdjust().getLTE();
                String lteString;
                switch (valLTE) {
                    case 2:
                        lteString = "5G";
                        break;
                    case 1:
                        lteString = "4G";
                        break;
                    case 0:
                    default:
                        lteString = "0G";
                        break;
                }
                PdfPCell cspc2 = new PdfPCell(new Phrase(lteString));
                cspc2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cspc2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                t5.addCell(cspc2);
                tbl1.addCell(t5);
            } else {
                tbl1.addCell(cellProva);
            }

            // Three fillers bring row 4 to five cells: LEVEL, LTE BW (or their fillers) and three
            // blanks.
            for (int i = 0; i < 3; i++) {
                tbl1.addCell(cellProva);
            }

            // Two-column grid whose cells are whole per-filter tables, so each grid row shows two
            // filters side by side.
            PdfPTable tbl5 = new PdfPTable(2);
            tbl5.setWidthPercentage(100.0f);
            tbl5.getDefaultCell().setBorderColor(Color.WHITE);
            tbl5.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl5.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            // Taken before the loop so that a position beyond the filter list gets a filler
            // instead of a lookup.
            int filterCount = device.getFilterList().size();

            ArrayList<Filter> filterList = device.getFilterList();

            // two columns: filters 0-4 on the left, filters 5-9 on the right
            boolean firstCell = true;
            int itr = 0;
            int itrVert = 0;
            // firstCell alternates on each pass: even passes take itrVert, and odd passes take
            // itrVert+5 and then advance itrVert. Passes 0 to 9 give itr 0,5,1,6,2,7,3,8,4,9. With
            // 7 filters, positions 7, 8 and 9 become fillers, and filters beyond index 9 never
            // print.
            for (int i = 0; i < 10; i++) {
                if (firstCell) {
                    itr = itrVert;
                    firstCell = false;
                } else {
                    itr = itrVert + 5;
                    itrVert += 1;
                    firstCell = true;
                }
                Log.d("PDF", itr + "");
                if (itr < filterCount) {
                    // Each filter is a four-column row: name, channel range, attenuation and an
                    // empty trailing cell. The range and attenuation cells take the filter's
                    // colour.
                    PdfPTable tbl6 = new PdfPTable(4);
                    tbl6.setWidthPercentage(100.0f);
                    tbl6.getDefaultCell().setBorderColor(Color.WHITE);
                    tbl6.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                    tbl6.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tbl6.addCell(filterList.get(itr).getName());
                    // With channels enabled the range reads start-stop, for example start 21 and
                    // stop 24 print "21-24"; otherwise it reads "OFF".
                    String strChans = "OFF";
                    if (filterList.get(itr).getStateChannel()) {
                        strChans = String.valueOf(filterList.get(itr).getStartChannel()) + "-" + String.valueOf(filterList.get(itr).getStopChannel());
                    }
                    PdfPCell cspc4 = new PdfPCell(new Phrase(strChans));
                    cspc4.setBackgroundColor(new Color(filterList.get(itr).getColor()));
                    cspc4.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cspc4.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tbl6.addCell(cspc4);

                    // With attenuation enabled the value prints negated, for example 3 prints "-3
                    // dB"; otherwise it prints "OFF".
                    String aten = "OFF";
                    if (filterList.get(itr).getStateAttenuation()) {
                        aten = String.valueOf(filterList.get(itr).getAttenuation() * -1) + " dB";
                    }
                    PdfPCell cspc5 = new PdfPCell(new Phrase(aten));
                    cspc5.setBackgroundColor(new Color(filterList.get(itr).getColor()));
                    cspc5.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cspc5.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    tbl6.addCell(cspc5);
                    PdfPCell cellaPcs = new PdfPCell();
                    tbl6.addCell(cellaPcs);

                    tbl5.addCell(tbl6);
                } else {
                    tbl5.addCell(cellProva);
                }
            }
            // Nothing is written to the document until all tables are built. The order is title,
            // data header, personal block, config header, settings grid, filters header, filter
            // grid and date, with "\r\n" paragraphs as spacing.
            Paragraph titleB = new Paragraph(device.getName());
            titleB.setAlignment(Paragraph.ALIGN_CENTER);
            doc.add(titleB);
            doc.add(new Paragraph(context.getString(R.string.data_header)));
            doc.add(new Paragraph("\r\n"));
            doc.add(personaliTable);
            doc.add(new Paragraph("\r\n"));
            doc.add(new Paragraph(context.getString(R.string.cfg_header)));
            doc.add(new Paragraph("\r\n"));
            doc.add(tbl1);
            doc.add(new Paragraph("\r\n"));
            doc.add(new Paragraph(context.getString(R.string.filters_header)));
            doc.add(new Paragraph("\r\n"));
            doc.add(tbl5);
            doc.add(new Paragraph("\r\n"));

            // The footer is today's date from the device clock in day/month/year form, formatted
            // by Android's DateFormat.
            String dateNow = DateFormat.format("dd/MM/yyyy", new Date().getTime()).toString();
            Paragraph dateSave = new Paragraph(dateNow);
            doc.add(dateSave);
            doc.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes a landscape A4 report for a modulator device. It shows the personal block, one table
     * per image modulator, an encoder row and a four-row table of modulation and network settings.
     * Any exception is caught at the end and discarded.
     */
    public static void createModulatorPdf(LemDeviceModulator device,
                                          OutputStream documentWriter, Context context, String customer, String fitter, String site, String notes) {

        // creo documento
        Document doc = new Document(PageSize.A4.rotate(), 50, 50, 50, 50);

        try {
            PdfWriter.getInstance(doc, documentWriter);
            doc.open();
            // fisso le righe e le colonne della tabella principale
            PdfPCell cellProva = new PdfPCell();
            cellProva.setBorderColor(Color.WHITE);

            int[] colsPers = {125, 275};

            // Same personal data layout as the filter report: notes span three rows on the right,
            // while customer, fitter and site stack on the left.
            PdfPTable personaliTable = new PdfPTable(2);
            personaliTable.getDefaultCell().setBorderColor(Color.WHITE);
            personaliTable.setWidthPercentage(100.0f);
            PdfPTable customerTable = new PdfPTable(2);
            customerTable.getDefaultCell().setBorderColor(Color.WHITE);
            customerTable.setWidths(colsPers);
            customerTable.addCell(context.getString(R.string.dialog_pdf_customer));
            customerTable.addCell(new PdfPCell(new Paragraph(customer)));
            PdfPTable fitterTable = new PdfPTable(2);
            fitterTable.getDefaultCell().setBorderColor(Color.WHITE);
            fitterTable.setWidths(colsPers);
            fitterTable.addCell(context.getString(R.string.dialog_pdf_fitter));
            fitterTable.addCell(new PdfPCell(new Paragraph(fitter)));
            PdfPTable siteTable = new PdfPTable(2);
            siteTable.getDefaultCell().setBorderColor(Color.WHITE);
            siteTable.setWidths(colsPers);
            siteTable.addCell(context.getString(R.string.dialog_pdf_site));
            siteTable.addCell(new PdfPCell(new Paragraph(site)));
            PdfPTable notesTable = new PdfPTable(2);
            notesTable.getDefaultCell().setBorderColor(Color.WHITE);
            notesTable.setWidths(colsPers);
            notesTable.addCell(context.getString(R.string.dialog_pdf_notes));
            notesTable.addCell(new PdfPCell(new Paragraph(notes)));
            PdfPCell notes01 = new PdfPCell(notesTable);
            notes01.setRowspan(3);
            notes01.setBorderColor(Color.WHITE);

            personaliTable.addCell(customerTable);
            personaliTable.addCell(notes01);
            personaliTable.addCell(fitterTable);
            personaliTable.addCell(siteTable);

            //Encoder
            // One 4-column table per image modulator, each holding 8 cells in two full rows. Every
            // getCurrent*Index value must be in range for its array or list, or generation stops.
            int numberImage = device.getImageModList().size();
            ArrayList<PdfPTable> imageTables = new ArrayList<>();
            for (int i = 0; i < numberImage; i++) {
                ImageModulator imgTmp = device.getImageModList().get(i);
                PdfPTable tblImg = new PdfPTable(4);
                tblImg.setWidthPercentage(100.0f);
                tblImg.getDefaultCell().setBorderColor(Color.WHITE);
                tblImg.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                tblImg.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                // Fixed arrays translate the modulator's current selections into text. The eight
                // cells fill two rows of four: source, framerate, audio bitrate, name, then aspect
                // ratio, audio, LCN and SID.
                tblImg.addCell(context.getString(R.string.source) + ": " + ImageModulator.SOURCE_ARRAY[imgTmp.getCurrentSourceIndex()]);
                tblImg.addCell(context.getString(R.string.framerate) + ": " + ImageModulator.FRAMERATE_ARRAY[imgTmp.getCurrentFramerateIndex()]);
                // With audio index 3 the bitrate text comes from the single list, otherwise from
                // the all list. The same bitrate index is used for either list, so it must be
                // valid for whichever one is chosen.
                if (imgTmp.getCurrentAudioIndex() == 3) {
                    String audioBr = context.getString(R.string.audio_br) + ": " + ImageModulator.AUDIO_BR_SINGLE_ARRAY.get(imgTmp.getCurrentAudioBrIndex());
                    tblImg.addCell(audioBr);
                } else {
                    String audioBr = context.getString(R.string.audio_br) + ": " + ImageModulator.AUDIO_BR_ALL_ARRAY.get(imgTmp.getCurrentAudioBrIndex());
                    tblImg.addCell(audioBr);
                }
                tblImg.addCell(context.getString(R.string.name) + ": " + imgTmp.getNameString());
                tblImg.addCell(context.getString(R.string.aspect_ratio) + ": " + ImageModulator.ASPECT_RATIO_ARRAY[imgTmp.getCurrentAspectRationIndex()]);
                tblImg.addCell(context.getString(R.string.audio) + ": " + ImageModulator.AUDIO_ARRAY[imgTmp.getCurrentAudioIndex()]);
                tblImg.addCell(context.getString(R.string.lcn) + ": " + imgTmp.getLcnValue());
                tblImg.addCell(context.getString(R.string.sid) + ": " + imgTmp.getSidValue());
                imageTables.add(tblImg);
            }

            // Encoder row: bitrate and resolution plus two fillers, so the four-column row is
            // complete.
            PdfPTable tbl1 = new PdfPTable(4);
            tbl1.setWidthPercentage(100.0f);
            tbl1.getDefaultCell().setBorderColor(Color.WHITE);
            tbl1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            tbl1.addCell(context.getString(R.string.bitrate) + ": " + EncoderSetting.BITRATE_ARRAY[device.getmEncSet().getCurrentBitrateIndex()]);
            tbl1.addCell(context.getString(R.string.resolution) + ": " + EncoderSetting.RESOLUTION_ARRAY[device.getmEncSet().getCurrentResolutionIndex()]);
            tbl1.addCell(cellProva);
            tbl1.addCell(cellProva);

            //Modulator tables
            PdfPTable tbl2 = new PdfPTable(4);
            tbl2.setWidthPercentage(100.0f);
            tbl2.getDefaultCell().setBorderColor(Color.WHITE);
            tbl2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tbl2.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            // tbl2 receives 16 cells in four rows. They are eight transmission settings, then four
            // network identifiers, then country followed by three fillers.
            String standardMod = context.getString(R.string.standard) + ": " + SettingModulator.STANDARD_ARRAY[device.getmSetMod().getCurrentStandard()];
            tbl2.addCell(standardMod);
            // Available channels come from a per-device list rather than a fixed array, and the
            // current index selects the entry.
            String chOut = context.getString(R.string.ch_button) + ": " + device.getmSetMod().getChArray().get(device.getmSetMod().getCurrentChIndex()).toString();
            tbl2.addCell(chOut);
            // The attenuation is read from the shared list by index and printed negated, so a list
            // value of 10 prints "-10 dB".
            String attenuation = context.getString(R.string.attenuation) + ": " + (SettingModulator.ATTENUATION_ARRAY.get(device.getmSetMod().getCurrentAttenuationIndex()) * -1) + " dB";
            tbl2.addCell(attenuation);
            String carriers = context.getString(R.string.carriers) + ": " + SettingModulator.CARRIERS_ARRAY[device.getmSetMod().getCurrentCarriersIndex()];
            tbl2.addCell(carriers);
            String constellation = context.getString(R.string.constellation) + ": " + device.getmSetMod().getConstellationArray().get(device.getmSetMod().getCurrentConstellationIndex());
            tbl2.addCell(constellation);
            String fec = context.getString(R.string.fec) + ": " + SettingModulator.FEC_ARRAY[device.getmSetMod().getCurrentFecIndex()];
            tbl2.addCell(fec);
            String guard = context.getString(R.string.guard_interval) + ": " + SettingModulator.GUARD_INTERVAL_ARRAY[device.getmSetMod().getCurrentGuardIntervalIndex()];
            tbl2.addCell(guard);
            // The band value is printed with a " MHz" suffix appended here; the array supplies
            // only the number text.
            String band = context.getString(R.string.band_button) + ": " + SettingModulator.BAND_ARRAY[device.getmSetMod().getCurrentBandIndex()] + " MHz";
            tbl2.addCell(band);

            String tsId = context.getString(R.string.tsid_button) + ": " + device.getmNetMod().getCurrentTSID();
            tbl2.addCell(tsId);
            String onId = context.getString(R.string.onid_button) + ": " + device.getmNetMod().getCurrentONID();
            tbl2.addCell(onId);
            String nId = context.getString(R.string.nid_button) + ": " + device.getmNetMod().getCurrentNID();
            tbl2.addCell(nId);
            String netName = context.getString(R.string.network_name) + ": " + device.getmNetMod().getCurrentNetName();
            tbl2.addCell(netName);

            // The country is stored as a radio-button id. Any id other than UK, AU, FR or FI
            // prints "IT".
            String countryCode = "IT";
            switch (device.getmNetMod().getCurrentCountry()) {
                case R.id.radioUK:
                    countryCode = "UK";
                    break;
                case R.id.radioAU:
                    countryCode = "AU";
                    break;
                case R.id.radioFR:
                    countryCode = "FR";
                    break;
                case R.id.radioFI:
                    countryCode = "FI";
                    break;
            }
            String country = context.getString(R.string.country) + ": " + countryCode;
            tbl2.addCell(country);
            // This filler and the two that follow complete row four after the country cell: 13 + 3
            // = 16 cells.
            tbl2.addCell(cellProva);

            tbl2.addCell(cellProva);
            tbl2.addCell(cellProva);

            // Document order: title, data header, personal block, then each image table followed
            // by a blank line, then tbl1 and tbl2 back to back, so the encoder row sits directly
            // above the modulator settings.
            Paragraph titleB = new Paragraph(device.getName());
            titleB.setAlignment(Paragraph.ALIGN_CENTER);
            doc.add(titleB);
            doc.add(new Paragraph(context.getString(R.string.data_header)));
            doc.add(new Paragraph("\r\n"));
            doc.add(personaliTable);
            doc.add(new Paragraph("\r\n"));
            //Setting Default
            for (int i = 0; i < imageTables.size(); i++) {
                doc.add(imageTables.get(i));
                doc.add(new Paragraph("\r\n"));
            }

            //Setting Modulator.
            doc.add(tbl1);
            doc.add(tbl2);
            doc.add(new Paragraph("\r\n"));

            String dateNow = DateFormat.format("dd/MM/yyyy", new Date().getTime()).toString();
            Paragraph dateSave = new Paragraph(dateNow);
            doc.add(dateSave);
            doc.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes a portrait A4 report for a satellite IF device. It shows the personal block, a
     * three-column table of inputs and outputs, and a slot table. Any exception is caught at the
     * end and discarded.
     */
    public static void createSatIfPdf(LemDeviceIfSat device,
                                      OutputStream documentWriter, Context context, String customer, String fitter, String site, String notes) {
        // creo documento
        Document doc = new Document(PageSize.A4, 50, 50, 50, 50);

        try {
            PdfWriter.getInstance(doc, documentWriter);
            doc.open();
            // fisso le righe e le colonne della tabella principale
            PdfPCell cellProva = new PdfPCell();

            // Same label/value proportions as the other reports, used by the four personal
            // sub-tables.
            int[] colsPers = {125, 275};

            PdfPTable personaliTable = new PdfPTable(2);
            personaliTable.getDefaultCell().setBorderColor(Color.WHITE);
            personaliTable.setWidthPercentage(100.0f);
            PdfPTable customerTable = new PdfPTable(2);
            customerTable.getDefaultCell().setBorderColor(Color.WHITE);
            customerTable.setWidths(colsPers);
            customerTable.addCell(context.getString(R.string.dialog_pdf_customer));
            customerTable.addCell(new PdfPCell(new Paragraph(customer)));
            PdfPTable fitterTable = new PdfPTable(2);
            fitterTable.getDefaultCell().setBorderColor(Color.WHITE);
            fitterTable.setWidths(colsPers);
            fitterTable.addCell(context.getString(R.string.dialog_pdf_fitter));
            fitterTable.addCell(new PdfPCell(new Paragraph(fitter)));
            PdfPTable siteTable = new PdfPTable(2);
            siteTable.getDefaultCell().setBorderColor(Color.WHITE);
            siteTable.setWidths(colsPers);
            siteTable.addCell(context.getString(R.string.dialog_pdf_site));
            siteTable.addCell(new PdfPCell(new Paragraph(site)));
            PdfPTable notesTable = new PdfPTable(2);
            notesTable.getDefaultCell().setBorderColor(Color.WHITE);
            notesTable.setWidths(colsPers);
            notesTable.addCell(context.getString(R.string.dialog_pdf_notes));
            notesTable.addCell(new PdfPCell(new Paragraph(notes)));
            PdfPCell notes01 = new PdfPCell(notesTable);
            notes01.setRowspan(3);
            notes01.setBorderColor(Color.WHITE);

            personaliTable.addCell(customerTable);
            personaliTable.addCell(notes01);
            personaliTable.addCell(fitterTable);
            personaliTable.addCell(siteTable);


            // Tabella 1: input and output params
            PdfPTable tbl1 = new PdfPTable(3);
            tbl1.setWidthPercentage(100.0f);
            // Relative widths 100:150:275 for parameter name, value and an empty comments column.
            // A header row comes first, then one row per input and one per output.
            tbl1.setWidths(new int[]{100, 150, 275});
            tbl1.addCell("Params");
            tbl1.addCell("Value");
            tbl1.addCell("Comments");

            for (InputSettingSatIf input : device.inputSatIfList) {
                tbl1.addCell(input.getName());
                StringBuilder finalString = new StringBuilder();
                // The input's first setting is stored as a radio-button id and printed as QUATTRO,
                // UNIV or WB. An id matching none of these adds nothing.
                switch (input.getFirstSetId()) {
                    case R.id.radioQuattro:
                        finalString.append("QUATTRO");
                        break;
                    case R.id.radioUniv:
                        finalString.append("UNIV");
                        break;
                    case R.id.radioWideBand:
                        finalString.append("WB");
                        break;
                }
                // Every mode except wide band appends the sub-setting from UNIV_SECOND_ARRAY in
                // parentheses. An id matching none of the three cases therefore prints only the
                // parenthesised part.
                if (input.getFirstSetId() != R.id.radioWideBand) {
                    finalString.append(" (");
                    finalString.append(InputSettingSatIf.UNIV_SECOND_ARRAY[input.getSubUnivSetId()]);
                    finalString.append(")");
                }
                tbl1.addCell(finalString.toString());
                // The comments column stays empty. In this method the filler's border is never set
                // to white, so it draws with the table's usual borders.
                tbl1.addCell(cellProva);
            }

            for (OutputSatIf port : device.outputSatIfList) {
                tbl1.addCell(port.getName());
                // Attenuation is negated and slope is shown with a plus sign, for example
                // attenuation 5 and slope 3 print "-5dB (+3dB)".
                String strBuilded = "" + (port.getAttenuationValue() * -1) + "dB (+" + port.getSlopeValue() + "dB)";
                tbl1.addCell(strBuilded);
                tbl1.addCell(cellProva);
            }

            // The two LED images are loaded the same way as in the filter report, then scaled to
            // 30% below.
            Image led_on = null;
            Image led_off = null;
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                InputStream ledStream = context.getAssets().open("led_off.png");
                Bitmap bitmap = BitmapFactory.decodeStream(ledStream);
                ledStream.close();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                led_off = Image.getInstance(stream.toByteArray());
            } catch (IOException ex) {
            }

            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                InputStream ledStream = context.getAssets().open("led_on.png");
                Bitmap bitmap = BitmapFactory.decodeStream(ledStream);
                ledStream.close();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                led_on = Image.getInstance(stream.toByteArray());
            } catch (IOException ex) {
            }

            led_on.scalePercent(30);
            led_off.scalePercent(30);
            // These cells keep default borders, matching the other cells of the slot table.
            PdfPCell ledCellOff = new PdfPCell(led_off, false);
            PdfPCell ledCellOn = new PdfPCell(led_on, false);
            ledCellOff.setHorizontalAlignment(Element.ALIGN_CENTER);
            ledCellOff.setVerticalAlignment(Element.ALIGN_MIDDLE);
            ledCellOn.setHorizontalAlignment(Element.ALIGN_CENTER);
            ledCellOn.setVerticalAlignment(Element.ALIGN_MIDDLE);


            // Tabella 2: Slots
            PdfPTable tbl2;
            // Default slot table: nine columns with relative widths, including a 50-unit OUT
            // column for the output name.
            int columns = 9;
            int widths[] = {30, 35, 80, 80, 80, 80, 50, 35, 100};
            boolean singleBand = false;
            // With exactly one output every slot goes to it, so the OUT column and its width of 50
            // are dropped, giving eight columns. The header and row loops test the same flag, so
            // each row keeps the right cell count.
            if (device.outputSatIfList.size() == 1) {
                singleBand = true;
            }
            if (singleBand) {
                columns = 8;
                widths = new int[]{30, 35, 80, 80, 80, 80, 35, 100};
            }
            tbl2 = new PdfPTable(columns);
            tbl2.setWidthPercentage(100.0f);
            tbl2.setWidths(widths);
            tbl2.addCell("ID");
            tbl2.addCell("IN");
            tbl2.addCell("FREQ SAT [MHz]");
            tbl2.addCell("FREQ IF [MHz]");
            tbl2.addCell("BW [MHz]");
            tbl2.addCell("FREQ OUT [MHz]");
            if (!singleBand) {
                tbl2.addCell("OUT");
            }
            tbl2.addCell("ON");
            tbl2.addCell("Transponder");

            // Each slot fills one full row. Input and output names are found by using the slot's
            // ids as positions in the input and output lists, and BW_ARRAY turns the bandwidth id
            // into its printed value.
            for (SatIfSlot slot : device.slotList) {
                tbl2.addCell(slot.getName());
                tbl2.addCell(device.inputSatIfList.get(slot.getInputId()).getName());
                tbl2.addCell("" + slot.getFreqSat());
                tbl2.addCell("" + slot.getFreqIf());
                tbl2.addCell("" + SatIfSlot.BW_ARRAY[slot.getBwId()]);
                tbl2.addCell("" + slot.getFreqOut());
                if (!singleBand) {
                    tbl2.addCell(device.outputSatIfList.get(slot.getOutputId()).getName());
                }
                // The ON column shows the on or off LED image according to whether the slot is
                // enabled.
                if (slot.isEnabled()) {
                    tbl2.addCell(ledCellOn);
                } else {
                    tbl2.addCell(ledCellOff);
                }
                // The transponder column is left empty as the last cell of each row.
                tbl2.addCell(cellProva);
            }

            //Document
            Paragraph titleB = new Paragraph(device.getName());
            titleB.setAlignment(Paragraph.ALIGN_CENTER);
            // No section headers separate the two tables here. The order is title, data header,
            // personal block, input/output table, slot table and date.
            doc.add(titleB);
            doc.add(new Paragraph(context.getString(R.string.data_header)));
            doc.add(new Paragraph("\r\n"));
            doc.add(personaliTable);
            doc.add(new Paragraph("\r\n"));
            doc.add(tbl1);
            doc.add(new Paragraph("\r\n"));
            doc.add(tbl2);
            doc.add(new Paragraph("\r\n"));

            String dateNow = DateFormat.format("dd/MM/yyyy", new Date().getTime()).toString();
            Paragraph dateSave = new Paragraph(dateNow);
            doc.add(dateSave);
            doc.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes a landscape A4 report for a DSP device with 25-point top and bottom margins. It shows
     * supply, adjustment values, top inputs, a 32-column slot strip and bottom inputs. Unlike the
     * other methods, an exception's message is logged before being dropped.
     */
    public static void createDSPPdf(LemDeviceDSP device,
                                    OutputStream documentWriter, Context context, String customer, String fitter, String site, String notes) {
        // creo documento
        Document doc = new Document(PageSize.A4.rotate(), 50, 50, 25, 25);

        try {
            PdfWriter.getInstance(doc, documentWriter);
            doc.open();
            Log.d("PDF", "Entering PDF creation procedure (" + customer + "-"
                    + fitter + "-" + site + "-" + notes + ")");
            // fisso le righe e le colonne della tabella principale
            PdfPCell cellProva = new PdfPCell();

            Image led_off = null;
            // Scaling and centring are done inside the try. If loading fails the image stays null,
            // and every later use checks for null and simply omits the LED.
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                InputStream ledStream = context.getAssets().open("led_off.png");
                Bitmap bitmap = BitmapFactory.decodeStream(ledStream);
                ledStream.close();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                led_off = Image.getInstance(stream.toByteArray());
                led_off.scalePercent(30);
                led_off.setAlignment(Image.ALIGN_CENTER);
            } catch (IOException ex) {
                led_off = null;
            }

            Image led_on = null;
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                InputStream ledStream = context.getAssets().open("led_on.png");
                Bitmap bitmap = BitmapFactory.decodeStream(ledStream);
                ledStream.close();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                led_on = Image.getInstance(stream.toByteArray());
                led_on.scalePercent(30);
                led_on.setAlignment(Image.ALIGN_CENTER);
            } catch (IOException ex) {
                led_on = null;
            }

            Log.d("PDF", "Data Table");
            int[] colsPers = {125, 275};
            PdfPTable personaliTable = new PdfPTable(2);
            personaliTable.getDefaultCell().setBorderColor(Color.WHITE);
            personaliTable.setWidthPercentage(100.0f);
            PdfPTable customerTable = new PdfPTable(2);
            customerTable.getDefaultCell().setBorderColor(Color.WHITE);
            customerTable.setWidths(colsPers);
            customerTable.addCell(context.getString(R.string.dialog_pdf_customer));
            customerTable.addCell(new PdfPCell(new Paragraph(customer)));
            PdfPTable fitterTable = new PdfPTable(2);
            fitterTable.getDefaultCell().setBorderColor(Color.WHITE);
            fitterTable.setWidths(colsPers);
            fitterTable.addCell(context.getString(R.string.dialog_pdf_fitter));
            fitterTable.addCell(new PdfPCell(new Paragraph(fitter)));
            PdfPTable siteTable = new PdfPTable(2);
            siteTable.getDefaultCell().setBorderColor(Color.WHITE);
            siteTable.setWidths(colsPers);
            siteTable.addCell(context.getString(R.string.dialog_pdf_site));
            siteTable.addCell(new PdfPCell(new Paragraph(site)));
            PdfPTable notesTable = new PdfPTable(2);
            notesTable.getDefaultCell().setBorderColor(Color.WHITE);
            notesTable.setWidths(colsPers);
            notesTable.addCell(context.getString(R.string.dialog_pdf_notes));
            notesTable.addCell(new PdfPCell(new Paragraph(notes)));
            PdfPCell notes01 = new PdfPCell(notesTable);
            notes01.setRowspan(3);
            notes01.setBorderColor(Color.WHITE);

            Log.d("PDF", "Data");
            personaliTable.addCell(customerTable);
            personaliTable.addCell(notes01);
            personaliTable.addCell(fitterTable);
            personaliTable.addCell(siteTable);

            Log.d("PDF", "Supply");
            // Label and selected supply name are added only when the device reports a supply;
            // otherwise the table gets no cells.
            PdfPTable supplyTable = new PdfPTable(2);
            supplyTable.getDefaultCell().setBorderColor(Color.WHITE);
            supplyTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            if (device.thereAreDeviceSupply()) {
                supplyTable.addCell(new Phrase(context.getString(R.string.supply_cell)));
                PdfPCell cspc3 = new PdfPCell(new Phrase(device.getDeviceSupplyNameList().get(device.getCurrentDeviceSupplyIndex())));
                cspc3.setVerticalAlignment(Element.ALIGN_MIDDLE);
                supplyTable.addCell(cspc3);
            }

            Log.d("PDF", "Config");
            // Four columns hold two label/value pairs per row, and each setting adds either its
            // pair or two fillers, so rows stay whole. Level and slope form the first row only
            // when a level adjust exists; LTE and threshold always form the next row.
            PdfPTable setupTable = new PdfPTable(4);
            setupTable.getDefaultCell().setBorderColor(Color.WHITE);
            setupTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            //Level and Slope Adjust.
            Log.d("PDF", "Level and Slope");
            if (device.getLevelAdjust() != null) {
                if (device.getSupportLevelAdjustView()) {
                    setupTable.addCell(context.getString(R.string.leveladjust_label));
                    // The printed level is the reference minus the stored level, for example
                    // reference 110 and level 10 give "100 dBuV".
                    int currLevel = device.getLevelAdjust().getLevelReference() - device.getLevelAdjust().getLevel();
                    PdfPCell cspc4 = new PdfPCell(new Phrase(currLevel + " dBuV"));
                    cspc4.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    setupTable.addCell(cspc4);
                } else {
                    setupTable.addCell(cellProva);
                    setupTable.addCell(cellProva);
                }
                if (device.getSupportSlopeAdjustView()) {
                    setupTable.addCell(context.getString(R.string.slopeadjust_label));
                    PdfPCell cspc5 = new PdfPCell(new Phrase(device.getSlopeAdjust().getSlope() + " dB"));
                    cspc5.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    setupTable.addCell(cspc5);
                } else {
                    setupTable.addCell(cellProva);
                    setupTable.addCell(cellProva);
                }
            }

            //Lte.
            Log.d("PDF", "LTE");
            // The LTE pair needs both an adjust object and view support. The text comes ready-made
            // from getLTEString rather than from the code mapping used in the filter report.
            if (device.getLTEAdjust() != null && device.getSupportLTEAdjustView()) {
                setupTable.addCell(context.getString(R.string.lteadjust_label));
                PdfPCell cspc6 = new PdfPCell(new Phrase(device.getLTEAdjust().getLTEString()));
                cspc6.setVerticalAlignment(Element.ALIGN_MIDDLE);
                setupTable.addCell(cspc6);
            } else {
                setupTable.addCell(cellProva);
                setupTable.addCell(cellProva);
            }

            //Thres.
            Log.d("PDF", "Thres");
            if (device.getThresAdjust() != null && device.getSupportThresAdjustView()) {
                setupTable.addCell(context.getString(R.string.thresdadjust_label));
                PdfPCell cspc7 = new PdfPCell(new Phrase(device.getThresAdjust().getThres() + " dBuV"));
                cspc7.setVerticalAlignment(Element.ALIGN_MIDDLE);
                setupTable.addCell(cspc7);
            } else {
                setupTable.addCell(cellProva);
                setupTable.addCell(cellProva);
            }

            Log.d("PDF", "Top Inputs");
            //Input status.
            PdfPTable statusTable = new PdfPTable(4);
            // Four-column grid of top inputs, one cell each in list order. Each cell shows a
            // name-type heading, then a LED or an empty phrase, then the attenuation text, all on
            // the input's colour.
            statusTable.getDefaultCell().setBorderColor(Color.WHITE);
            statusTable.setWidthPercentage(100.0f);
            for (InputDSP item : device.getInputListTop()) {
                Paragraph name = new Paragraph(item.getName() + "-" + item.getType());
                name.setAlignment(Paragraph.ALIGN_CENTER);
                name.setSpacingBefore(0);
                name.setSpacingAfter(10);
                String equivs = "";
                // Without an attenuation type, the stored attenuation is used as a position in the
                // input's attenuation list, and that entry is printed in dB.
                if (item.getAttenType() == null) {
                    equivs = item.getAttenuationList().get(item.getAttenuation()) + " dB";
                } else {
                    Log.d("PDF", item.getName() + "(" + item.getAttenType() + ")(ref:" + item.getReference() + ")["
                            + item.getMinAttenuation() + " < x < " + item.getMaxAttenuation() + "](" + item.getAttenuation() + ")");
                    // For on/off inputs the maximum reads "OFF" and the minimum reads "ON". A
                    // value in between prints as the raw number with no unit.
                    if (item.getAttenType().equals("onoff")) {
                        if (item.getAttenuation() == item.getMaxAttenuation()) {
                            equivs = "OFF";
                        } else if (item.getAttenuation() == item.getMinAttenuation()) {
                            equivs = "ON";
                        } else {
                            equivs = "" + item.getAttenuation();
                        }
                        Log.d("PDF", "onoff " + equivs);
                    } else if (item.getAttenType().equals("gain")) {
                        // Gain is shown as headroom from the maximum, for example maximum 20 and
                        // attenuation 5 give "+15 dB".
                        equivs = "+" + (item.getMaxAttenuation() - item.getAttenuation()) + " dB";
                        Log.d("PDF", "gain " + equivs);
                    } else if (item.getAttenType().equals("atten")) {
                        equivs = "-" + item.getAttenuation() + " dB";
                        Log.d("PDF", "atten " + equivs);
                    } else {
                        // An unrecognised type is printed the same way as "atten"; only the log
                        // tag differs.
                        equivs = "-" + item.getAttenuation() + " dB";
                        Log.d("PDF", "unknown " + equivs);
                    }
                }

                Paragraph att = new Paragraph(equivs);
                att.setAlignment(Paragraph.ALIGN_CENTER);
                PdfPCell cspc2 = new PdfPCell();
                // Content goes in through addElement, so each paragraph's own centre alignment
                // positions it, and wrapping is allowed for long names.
                cspc2.setNoWrap(false);
                cspc2.setBorderColor(Color.WHITE);
                cspc2.addElement(name);

                if (item.isPowerSupplySupport()) {
                    if (item.getPowerSupplyState()) {
                        if (led_on != null) {
                            cspc2.addElement(led_on);
                        }
                    } else {
                        if (led_off != null) {
                            cspc2.addElement(led_off);
                        }
                    }
                } else {
                    // An empty phrase takes the LED's place when the input has no power-supply
                    // support.
                    cspc2.addElement(new Phrase(""));
                }
                cspc2.addElement(att);
                cspc2.setBackgroundColor(new Color(item.getColor()));
                statusTable.addCell(cspc2);
            }

            Log.d("PDF", "Slots");
            //Hold slots.
            PdfPTable slotsTable = new PdfPTable(32);
            // A single row of 32 narrow columns, one per enabled slot, with zero padding so the
            // stacked labels fit the narrow width.
            slotsTable.setWidthPercentage(100.0f);
            slotsTable.getDefaultCell().setNoWrap(false);
            slotsTable.getDefaultCell().setPadding(0);
            // A 9-point font for normal labels and a 7-point font for the arrow and the wider
            // two-channel labels.
            Font fontTiny = new Font(Font.HELVETICA, 9);
            Font fontTiny1 = new Font(Font.HELVETICA, 7);
            int itr = 0;
            ArrayList<TerIfSlot> list_slots = new ArrayList<>();
            // Slots are gathered input by input in top-list order, keeping only enabled slots
            // whose input number equals that input's id. Each group is then sorted by output
            // channel, so outputs 45, 22 and 30 on one input print as 22, 30, 45.
            for (InputDSP input : device.getInputListTop()) {
                ArrayList<TerIfSlot> inSlots = new ArrayList<>();
                for (TerIfSlot item : device.GetUBlist()) {
                    if (item.getInputNbr() == input.getId() && item.getEnabled()) {
                        inSlots.add(item);
                    }
                }
                Collections.sort(inSlots, new Comparator<TerIfSlot>() {
                    @Override
                    public int compare(TerIfSlot lhs, TerIfSlot rhs) {
                        return Integer.compare(lhs.getOutputCH(), rhs.getOutputCH());
                    }
                });
                list_slots.addAll(inSlots);
            }
            for (TerIfSlot item : list_slots) {
                itr = itr + 1;
                // Each slot is a one-column stack: input label, a rotated arrow cell, then output
                // label. The default cell fixes label height at 20 points and paints the input
                // colour.
                PdfPTable smallTable = new PdfPTable(1);
                smallTable.setWidthPercentage(100.0f);
                smallTable.getDefaultCell().setNoWrap(false);
                smallTable.getDefaultCell().setBorderColor(Color.WHITE);
                smallTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                smallTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                smallTable.getDefaultCell().setFixedHeight(20f);
                // The colour is found by using the slot's input number as a position in the top
                // input list, whereas the grouping above matched that number against input ids.
                Color inputColor = new Color(device.getInputListTop().get(item.getInputNbr()).getColor());
                smallTable.getDefaultCell().setBackgroundColor(inputColor);


                Paragraph labelU = new Paragraph();
                labelU.setFont(fontTiny);
                labelU.setAlignment(Paragraph.ALIGN_CENTER);

                Paragraph labelU1 = new Paragraph();
                labelU1.setFont(fontTiny);
                labelU1.setAlignment(Paragraph.ALIGN_CENTER);

                Paragraph labelF = new Paragraph();
                labelF.setFont(fontTiny);
                labelF.setAlignment(Paragraph.ALIGN_CENTER);

                StringBuilder slotLabel = new StringBuilder();
                slotLabel.append("F");
                if (item.getId() + 1 < 10) {
                    slotLabel.append("0");
                }

                labelF.add(slotLabel.append("" + (item.getId() + 1)).toString());
                // A DAB VHF slot shows the DAB label twice. A bandwidth above 9000 shows the pair
                // of input channels in 7 point on both labels, for example 40 prints "40-41".
                // Otherwise the input channel is shown above the output channel.
                if (item.getInputCH() == TerIfSlot.DAB_VHF) {
                    labelU.add(TerIfSlot.DAB_VHF_LABEL);
                    labelU1.add(TerIfSlot.DAB_VHF_LABEL);
                } else if (item.getBW() > 9000) {
                    labelU.setFont(fontTiny1);
                    labelU1.setFont(fontTiny1);
                    labelU.add(item.getInputCH() + "-" + (item.getInputCH() + 1));
                    labelU1.add(item.getInputCH() + "-" + (item.getInputCH() + 1));
                } else {
                    labelU.add("" + item.getInputCH());
                    labelU1.add("" + item.getOutputCH());
                }
                PdfPCell arrivoCell = new PdfPCell();
                arrivoCell.setBorderColor(Color.WHITE);
                // Rotating by -90 degrees turns the arrow text within its cell between the input
                // label above and the output label below.
                arrivoCell.setRotation(-90);
                arrivoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                arrivoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                Paragraph labelArrow = new Paragraph("->");
                labelArrow.setFont(fontTiny1);
                labelArrow.setAlignment(Paragraph.ALIGN_CENTER);
                arrivoCell.addElement(labelArrow);
                arrivoCell.setBackgroundColor(inputColor);
                smallTable.addCell(labelU);
                smallTable.addCell(arrivoCell);
                smallTable.addCell(labelU1);
                slotsTable.addCell(smallTable);
            }
            cellProva.setBorderColor(Color.WHITE);
            // Fills the remaining columns, for example 20 slots add 12 fillers; with 32 or more
            // slots nothing is added. The border is set to white just before, so these pads draw
            // without lines.
            while (itr < 32) {
                slotsTable.addCell(cellProva);
                itr = itr + 1;
            }

            Log.d("PDF", "Bot Inputs");

            // Bottom Inputs.
            int listSize = device.getInputListBottom().size();
            // One column per bottom input at 25% of page width each, so three inputs take 75%.
            // Each cell therefore matches the width of a column in the four-column top grid.
            PdfPTable inputTable = new PdfPTable(listSize);
            inputTable.getDefaultCell().setBorderColor(Color.WHITE);
            inputTable.setWidthPercentage(listSize * 25);
            // Cells are built as in the top grid, except that the heading shows the name alone
            // without the type.
            for (InputDSP item : device.getInputListBottom()) {
                Paragraph name = new Paragraph(item.getName());
                name.setAlignment(Paragraph.ALIGN_CENTER);
                name.setSpacingBefore(0);
                name.setSpacingAfter(10);
                String equivs = "";
                if (item.getAttenType() == null) {
                    equivs = item.getAttenuationList().get(item.getAttenuation()) + " dB";
                } else {
                    Log.d("PDF", item.getName() + "(" + item.getAttenType() + ")(ref:" + item.getReference() + ")["
                            + item.getMinAttenuation() + " < x < " + item.getMaxAttenuation() + "](" + item.getAttenuation() + ")");
                    if (item.getAttenType().equals("onoff")) {
                        if (item.getAttenuation() == item.getMaxAttenuation()) {
                            equivs = "OFF";
                        } else if (item.getAttenuation() == item.getMinAttenuation()) {
                            equivs = "ON";
                        } else {
                            equivs = "" + item.getAttenuation();
                        }
                        Log.d("PDF", "onoff " + equivs);
                    } else if (item.getAttenType().equals("gain")) {
                        equivs = "+" + (item.getMaxAttenuation() - item.getAttenuation()) + " dB";
                        Log.d("PDF", "gain " + equivs);
                    } else if (item.getAttenType().equals("atten")) {
                        equivs = "-" + item.getAttenuation() + " dB";
                        Log.d("PDF", "atten " + equivs);
                    } else {
                        equivs = "-" + item.getAttenuation() + " dB";
                        Log.d("PDF", "unknown " + equivs);
                    }
                }
                Paragraph att = new Paragraph(equivs);
                att.setAlignment(Paragraph.ALIGN_CENTER);
                PdfPCell cspc2 = new PdfPCell();
                cspc2.setNoWrap(false);
                cspc2.setBorderColor(Color.WHITE);
                cspc2.addElement(name);
                if (item.isPowerSupplySupport()) {
                    if (item.getPowerSupplyState()) {
                        if (led_on != null) {
                            cspc2.addElement(led_on);
                        }
                    } else {
                        if (led_off != null) {
                            cspc2.addElement(led_off);
                        }
                    }
                } else {
                    cspc2.addElement(new Phrase(""));
                }
                cspc2.addElement(att);
                cspc2.setBackgroundColor(new Color(item.getColor()));
                inputTable.addCell(cspc2);
            }

            Log.d("PDF", "Make the document for " + device.getName());
            // generate Document
            Paragraph titleB = new Paragraph(device.getName());
            titleB.setAlignment(Paragraph.ALIGN_CENTER);
            // Document order: title, personal block, supply, setup, top inputs, slot strip, bottom
            // inputs and date, with a blank paragraph between each. There is no data header line
            // in this report.
            doc.add(titleB);
            doc.add(new Paragraph("\r\n"));
            doc.add(personaliTable);
            doc.add(new Paragraph("\r\n"));
            doc.add(supplyTable);
            doc.add(new Paragraph("\r\n"));
            doc.add(setupTable);
            doc.add(new Paragraph("\r\n"));
            doc.add(statusTable);
            doc.add(new Paragraph("\r\n"));
            doc.add(slotsTable);
            doc.add(new Paragraph("\r\n"));
            doc.add(inputTable);
            doc.add(new Paragraph("\r\n"));
            //Date
            Log.d("PDF", "Today is...");
            // Same day/month/year footer as the other reports, taken from the device clock when
            // the document is written.
            String dateNow = DateFormat.format("dd/MM/yyyy", new Date().getTime()).toString();
            Paragraph dateSave = new Paragraph(dateNow);
            doc.add(dateSave);
            Log.d("PDF", "Close Document");
            doc.close();
        } catch (Exception ex) {
            // Only the message is logged; the stack trace and exception type are not, and the
            // caller receives no signal.
            Log.d("PDF", "EXCEPTION!! " + ex.getMessage());
        }
    }
}
