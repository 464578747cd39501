/*
 * Keeps settings and progress in the record store named "game", record 1 for the settings and
 * licence and record 2 for progress. load reads whatever records exist, and saveSettings and
 * saveGame write their fields with DataOutputStream in the order load reads them back. deleteGame
 * leaves record 2 empty, which load treats as no save. Errors are printed and otherwise ignored,
 * so a failed read leaves the defaults or the values read so far.
 */
package app.guide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game and the settings, kept in the record store: record 1 holds the settings and the
 * licence state, record 2 the saved progress.
 */
public class GameData {
	public static final String STORE = "game";
	public boolean sound;
	public boolean autoFire;
	public int licence;
	public boolean saved;
	/**
	 * A count of playable stages, so the default of 1 allows the first stage only.
	 */
	public int unlocked = 1;
	public int gold;
	public int gun;
	/** Rows 0..4 are the five guns, row 5 the health cap, as in items.bin. */
	public int[][] items;

	public GameData(int[][] items) {
		this.items = items;
	}

	public void load() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() >= 1) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				this.sound = in.readBoolean();
				this.autoFire = in.readBoolean();
				this.licence = in.readInt();
			}
			// An empty record 2 counts as no save, and saved stays false.
			byte[] progress = rs.getNumRecords() >= 2 ? rs.getRecord(2) : null;
			if (progress != null && progress.length > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(progress));
				this.unlocked = in.readInt();
				this.gold = in.readInt();
				this.gun = in.readInt();
				// The item values are read into the current table in place, so the stored rows
				// must match the shape of items.bin.
				for (int row = 0; row < this.items.length; row++) {
					for (int k = 0; k < this.items[row].length; k++) {
						this.items[row][k] = in.readInt();
					}
				}
				this.saved = true;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveSettings() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(this.sound);
			out.writeBoolean(this.autoFire);
			out.writeInt(this.licence);
			write(1, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveGame() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The order here must match load: unlocked, gold, gun, then items row by row.
			out.writeInt(this.unlocked);
			out.writeInt(this.gold);
			out.writeInt(this.gun);
			for (int row = 0; row < this.items.length; row++) {
				for (int k = 0; k < this.items[row].length; k++) {
					out.writeInt(this.items[row][k]);
				}
			}
			write(2, bytes.toByteArray());
			this.saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteGame() {
		write(2, new byte[0]);
		this.saved = false;
	}

	private void write(int id, byte[] record) {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// Record 1 must exist before record 2 can.
			while (rs.getNumRecords() < id) {
				// Record ids start at 1, so empty records are added until record id exists and
				// setRecord can replace it.
				rs.addRecord(new byte[0], 0, 0);
			}
			rs.setRecord(id, record, 0, record.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
