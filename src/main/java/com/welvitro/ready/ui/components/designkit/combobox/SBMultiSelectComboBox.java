/*
 * A combo box whose items are checkboxes, so several items can be selected at once. Picking an
 * item toggles its selected flag rather than replacing the selection, while arrow keys move a
 * highlight without toggling; navigationMode tells setSelectedItem which of the two is happening.
 * Action and item events are held back by suppressEvents except right after a real toggle; other
 * item events are re-sent with the id NO_CHANGE_EVENT_ID. keepPopupVisible keeps the popup open
 * across toggles until Escape, closing or cancel. The nested UI draws each row as a checkbox, and
 * the closed box as the placeholder text plus a badge with the selected count.
 */
package com.welvitro.ready.ui.components.designkit.combobox;

import com.welvitro.ready.ui.components.designkit.checkbox.CheckBoxSize;
import com.welvitro.ready.ui.components.designkit.checkbox.CheckBoxStyle;
import com.welvitro.ready.ui.components.designkit.checkbox.SBCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class SBMultiSelectComboBox extends SBComboBox<SBMultiSelectComboBox.CheckBoxItem> {
    /**
     * Read once from UIManager when the class loads.
     */
    private static final Color BADGE_BACKGROUND_COLOR = UIManager.getColor("comboBox.countBadge.background");

    /**
     * Doubles as the "none" value: an item event id marking suppressed events, the highlight index
     * before any highlight exists, and the renderer index of the closed display.
     */
    public static final int NO_CHANGE_EVENT_ID = -1;
    /**
     * While true, setPopupVisible ignores requests to hide the popup.
     */
    private boolean keepPopupVisible = false;
    /**
     * Model index of the keyboard highlight, or -1 when none has been set yet.
     */
    private int highlightIndex;
    private String noResultsMessage;
    /**
     * When true, the next setSelectedItem call only moves the selection and then clears the flag,
     * so the item is not toggled.
     */
    private boolean navigationMode = false;

    public void setNavigationMode(boolean navigationMode) {
        this.navigationMode = navigationMode;
    }

    /**
     * Starts true so events that JComboBox fires on its own are held back; only setSelectedItem
     * clears it.
     */
    private boolean suppressEvents = true;

	SBComboBoxRendererAdapter<CheckBoxItem> renderer;

	private boolean addNewItemsAllowed = false;

	private enum Direction {
        UP(-1), DOWN(1);
        private final int value;

        Direction(int value) {
            this.value = value;
        }

		public int getValue() {
			return this.value;
		}
	}

	public SBMultiSelectComboBox(ComboBoxModel<CheckBoxItem> model,
								 ComboBoxSize comboBoxSize,
								 String accessibleName,
								 SBComboBoxRendererAdapter<CheckBoxItem> renderer,
								 boolean isLowEmphasisMode,
								 boolean validationEnabled,
								 boolean addNewItemsAllowed) {
		super(model, comboBoxSize, accessibleName, renderer, isLowEmphasisMode, validationEnabled);
		this.renderer = renderer;
		this.addNewItemsAllowed = addNewItemsAllowed;
		// Starts from the current selection, which is -1 for an empty selection.
		this.highlightIndex = getSelectedIndex();
		initKeyListener();
	}

	public boolean canAddNewItems() {
		return this.addNewItemsAllowed;
	}

    @Override
    public void setSelectedItem(Object anObject) {
		// JComboBox fires its own action and item events here; suppressEvents is still true, so
		// they are dropped or re-sent with id -1.
		super.setSelectedItem(anObject);
		if (navigationMode) {
            // Navigation using arrows, selection happens using space or enter from the key listener
            navigationMode = false;
            return;
        }
        // The event's state is the item's state after the toggle: an item that is now selected
        // becomes DESELECTED.
        if (anObject instanceof CheckBoxItem item) {
            ItemEvent event = new ItemEvent(
                this, ItemEvent.ITEM_STATE_CHANGED, item, item.isSelected() ? ItemEvent.DESELECTED : ItemEvent.SELECTED
			);
			item.setSelected(!item.isSelected());
			// Keeps the highlight on the clicked item and repaints the open list so the new check
			// mark shows.
			if (isPopupVisible()) {
				highlightIndex = getSelectedIndex();
				refreshHighlight();
			}
			// Lets exactly one action event and one item event through; fireItemStateChanged sets
			// the flag back to true.
			suppressEvents = false;
			fireActionEvent();
			fireItemStateChanged(event);
		}
	}

    @Override
    protected void fireActionEvent() {
        if (!suppressEvents) {
            super.fireActionEvent();
        }
    }

    @Override
    protected void fireItemStateChanged(ItemEvent e) {
		// The first item event after a toggle goes out unchanged and re-arms suppression for every
		// later one.
		if (!suppressEvents) {
			suppressEvents = true;
			super.fireItemStateChanged(e);
		} else {
			// Suppressed item events are still delivered, but with id -1 so listeners can tell
			// them apart from real toggles.
			super.fireItemStateChanged(new ItemEvent(this, NO_CHANGE_EVENT_ID, e.getItem(), e.getStateChange()));
		}
    }

    @Override
    public void enableSearchableMode() {
        enableSearchableMode(noResultsMessage);
    }

    /**
     * A null message keeps the one stored by an earlier call, so the no-argument overload reuses
     * the last message.
     */
    public void enableSearchableMode(String noResultsMessage) {
        if (noResultsMessage != null) {
            this.noResultsMessage = noResultsMessage;
        }
        // Replaces the inherited filter support, then resets the editor text to the placeholder.
        filterSupport = new MultiSelectComboboxFilterSupport(this, this.noResultsMessage);
        updateComboboxName();
    }

    public void updateComboboxName() {
		// Only a text field editor is updated; with no renderer the text falls back to "Filter".
		if (this.getEditor().getEditorComponent() instanceof JTextField textField) {
			textField.setText(renderer != null ? renderer.getPlaceholderText() : "Filter");
		}
	}

	private void initKeyListener() {
		addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_UP -> {
						e.consume();
						moveHighlight(Direction.UP);
					}
					case KeyEvent.VK_DOWN -> {
						e.consume();
						moveHighlight(Direction.DOWN);
					}
					// Toggles the highlighted item directly, so unlike a click no action or item
					// event is fired.
					case KeyEvent.VK_SPACE, KeyEvent.VK_ENTER -> {
						e.consume();
						toggleCurrentSelection();
						refreshHighlight();
					}
					// Clears the flag first, since setPopupVisible would otherwise ignore the
					// hide.
					case KeyEvent.VK_ESCAPE -> {
						keepPopupVisible = false;
						hidePopup();
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
	}

    /**
     * Steps the highlight by one and clamps it to the list, e.g. with 5 items a DOWN from index 4
     * gives 5, clamped back to 4.
     */
    private void moveHighlight(Direction direction) {
        int size = getItemCount();
        if (size == 0) return;

        // With no highlight yet, it starts from the current selection, or from index 0 if nothing
        // is selected, instead of stepping.
        if (highlightIndex == NO_CHANGE_EVENT_ID) {
            highlightIndex = getSelectedIndex();
            if (highlightIndex == NO_CHANGE_EVENT_ID) {
                highlightIndex = 0;
            }
        } else {
            highlightIndex += direction.getValue();
        }

        highlightIndex = Math.max(0, Math.min(highlightIndex, size - 1));
        keepPopupVisible = true;
        // Set just before setSelectedIndex so the resulting setSelectedItem call only moves the
        // selection and does not toggle the item.
        navigationMode = true;
        setSelectedIndex(highlightIndex);

        // Opening the popup runs the popup listener, which moves the selection to index 0 in
        // navigation mode; the flag is cleared afterwards.
        if (!isPopupVisible()) {
            showPopup();
            navigationMode = false;
        }
    }

    /**
     * Out-of-range or -1 highlights are ignored.
     */
    private void toggleCurrentSelection() {
        if (highlightIndex >= 0 && highlightIndex < getItemCount()) {
            CheckBoxItem item = getItemAt(highlightIndex);
            if (item != null) {
                item.setSelected(!item.isSelected());
            }
        }
    }

    /**
     * Moves the highlight one step away and back so the row is repainted with its new check state
     * and the highlight ends where it started. With 3 items and highlight 2 it goes UP to 1, then
     * DOWN to 2; at index 0 it goes DOWN to 1, then UP to 0.
     */
    private void refreshHighlight() {
        if (getItemCount() > 0) {
            Direction direction = highlightIndex < getItemCount() - 1 ? Direction.DOWN : Direction.UP;
            moveHighlight(direction);
            moveHighlight(direction == Direction.UP ? Direction.DOWN : Direction.UP);
        }
    }

    /**
     * Returns only the checked items of the current model, in model order, rather than the combo
     * box's single selected item.
     */
    @Override
    public Object[] getSelectedObjects() {
        List<CheckBoxItem> selectedItems = new ArrayList<>();
        ComboBoxModel<CheckBoxItem> filteredModel = getModel();

        for (int i = 0; i < filteredModel.getSize(); i++) {
            CheckBoxItem item = filteredModel.getElementAt(i);
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        return selectedItems.toArray();
    }

    private int getSelectedCount() {
		int count = 0;

        ComboBoxModel<CheckBoxItem> filteredModel = getModel();

        for (int i = 0; i < filteredModel.getSize(); i++) {
            if (filteredModel.getElementAt(i).isSelected()) {
                count++;
            }
        }

		return count;
	}

    @Override
    protected SBComboBox<CheckBoxItem>.FlatStyledComboBoxUI getFlatStyledComboBoxUI(SBComboBoxRendererAdapter<CheckBoxItem> renderer) {
        return new MultiSelectFlatStyledComboBoxUI(renderer);
    }

    public List<String> getSelectedItems() {
		List<String> selectedItems = new ArrayList<>();

        ComboBoxModel<CheckBoxItem> filteredModel = getModel();

        for (int i = 0; i < filteredModel.getSize(); i++) {
            CheckBoxItem item = filteredModel.getElementAt(i);
			if (item.isSelected()) {
				selectedItems.add(item.getText());
			}
		}

		return selectedItems;
	}

    /**
     * Indexes are positions in the current model, in ascending order.
     */
    public int[] getSelectedIndexes() {
		List<Integer> selectedIndexes = new ArrayList<>();

        ComboBoxModel<CheckBoxItem> filteredModel = getModel();

        for (int i = 0; i < filteredModel.getSize(); i++) {
            CheckBoxItem item = filteredModel.getElementAt(i);
			if (item.isSelected()) {
				selectedIndexes.add(i);
			}
		}

		return selectedIndexes.stream().mapToInt(i -> i).toArray();
	}

    /**
     * Matches by item text: items not in the list are unchecked, and every item sharing a listed
     * text is checked. No events are fired.
     */
    public void setSelectedItems(List<String> itemsToSelect) {
        ComboBoxModel<CheckBoxItem> filteredModel = getModel();

        for (int i = 0; i < filteredModel.getSize(); i++) {
            CheckBoxItem item = filteredModel.getElementAt(i);
            item.setSelected(itemsToSelect.contains(item.getText()));
        }
    }

    @Override
    public void setPopupVisible(boolean v) {
        // Hide requests are dropped while the flag is set, so the popup stays open after each
        // toggle.
        if (this.keepPopupVisible && !v) {
            return;
        }
        super.setPopupVisible(v);
    }

    /**
     * Only checks items and never unchecks others; indexes outside the model are skipped. No
     * events are fired.
     */
    public void setSelectedIndexes(int[] indexes) {
        ComboBoxModel<CheckBoxItem> filteredModel = getModel();

        for (int index : indexes) {
            if (index >= 0 && index < filteredModel.getSize()) {
                filteredModel.getElementAt(index).setSelected(true);
            }
        }
    }

    /**
     * UI delegate that draws rows as checkboxes and the closed box as placeholder text plus a
     * selected-count badge.
     */
    public class MultiSelectFlatStyledComboBoxUI extends SBComboBox<CheckBoxItem>.FlatStyledComboBoxUI {

        public MultiSelectFlatStyledComboBoxUI(SBComboBoxRendererAdapter<CheckBoxItem> renderer) {
            super(renderer);

        }
		private int badgeArc = 4;

		private int badgeGap = 4;

		@Override
        protected ListCellRenderer<Object> createRenderer() {
            final var base = super.createRenderer();
            return (list, value, index, isSelected, cellHasFocus) -> {
                if (index == NO_CHANGE_EVENT_ID) {
                    // index -1 renders the closed combo box display
                    return placeHolderLabel(base.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
                } else if (value instanceof PlaceholderCheckBoxItem placeholderCheckBoxItem) {
                    // The placeholder item is drawn as a plain label with its text instead of a
                    // checkbox.
                    return elementNotFoundLabel(base.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus), placeholderCheckBoxItem.getText());
                }

                if (value instanceof SBMultiSelectComboBox.CheckBoxItem item) {
                    // A new checkbox is built for each rendered row, showing the item's checked
                    // state.
                    var checkbox = new SBCheckBox(item.getText(), CheckBoxSize.M, CheckBoxStyle.NORMAL, item.isSelected());
					// Gives screen readers the position and state, e.g. "Apple, 2 of 5, selected".
					String ariaLabel = String.format("%s, %d of %d, %s",
						item.getText(),
						index + 1,
						list.getModel().getSize(),
						item.isSelected() ? "selected" : "not selected");
					checkbox.getAccessibleContext().setAccessibleDescription(ariaLabel);
					// The hover or focus style wins over the checked style.
					if (isSelected || cellHasFocus) {
						checkbox.setBackground(LIST_HOVERED_BACKGROUND_COLOR);
						checkbox.setForeground(LIST_DEFAULT_FOREGROUND_COLOR);
						checkbox.setFont(LIST_DEFAULT_FONT);
					} else if (checkbox.isSelected()) {
                        checkbox.setBackground(SELECTION_BACKGROUND_COLOR);
                        checkbox.setForeground(SELECTION_FOREGROUND_COLOR);
                        checkbox.setFont(SELECTION_FONT);
                    } else {
                        checkbox.setFont(LIST_DEFAULT_FONT);
                    }
                    checkbox.setOpaque(true);
                    return checkbox;
                }
                return base.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            };
        }

        @Override
        protected Component placeHolderLabel(Component baseComponent) {
            // With no renderer the text falls back to "<Select>".
            final var placeholderText = SBMultiSelectComboBox.this.renderer != null
                    ? SBMultiSelectComboBox.this.renderer.getPlaceholderText() : "<Select>";
            final var selectedCount = getSelectedCount();
            final var placeholderLabel = new JLabel(placeholderText);
            placeholderLabel.setOpaque(true);
            placeholderLabel.setBackground(comboBox.getBackground());
            placeholderLabel.setForeground(comboBox.getForeground());
            placeholderLabel.setFont(comboBox.getFont());

            // With nothing checked, only the placeholder text is shown and no badge.
            if (selectedCount == 0) {
                return placeholderLabel;
            }

            // Placeholder at the left, then the count badge, with glue taking the remaining width
            // so both stay left-aligned.
            final var panel = new JPanel(new GridBagLayout());
            panel.setOpaque(true);
            panel.setBackground(baseComponent.getBackground());
            panel.setPreferredSize(baseComponent.getPreferredSize());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridy = 0;
            gbc.gridx = 0;
            gbc.insets = new Insets(0, 0, 0, badgeGap);
            gbc.weightx = 0.0;
            panel.add(placeholderLabel, gbc);

            final var badge = getCountBadge(baseComponent, selectedCount);
            gbc.gridx = 1;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.weightx = 0.0;
            panel.add(badge, gbc);

            gbc.gridx = 1;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(Box.createHorizontalGlue(), gbc);

			return panel;
		}

		@Nonnull
        private JLabel getCountBadge(Component baseComponent, int selectedCount) {
            // The badge height is the font size plus 2, and its width is at least that, e.g. a 12
            // pt font gives 14, and a count "3" that is 7 px wide gives max(14, 19) = 19.
            int diameter = SBMultiSelectComboBox.this.getFont().getSize() + 2;
            String countText = String.valueOf(selectedCount);

            JLabel countLabel = new JLabel(countText) {
                @Override
                protected void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g.create();
                    g2d.setColor(BADGE_BACKGROUND_COLOR);
                    // Paints the rounded background before super paints the text on top; the label
                    // is not opaque, so super leaves this background in place.
                    g2d.fillRoundRect(0, 0, getWidth(), getHeight(), badgeArc, badgeArc);
                    g2d.dispose();
                    super.paintComponent(g);
                }

                @Override
                public Dimension getPreferredSize() {
                    FontMetrics fm = getFontMetrics(getFont());
                    int textWidth = fm.stringWidth(getText());
                    // Make width atleast the height but expand horizontally if needed with padding
                    int width = Math.max(diameter, textWidth + 12);
                    return new Dimension(width, diameter);
                }
            };
            countLabel.setForeground(baseComponent.getForeground());
            countLabel.setFont(SBMultiSelectComboBox.this.getFont());
            countLabel.setOpaque(false);
            countLabel.setHorizontalAlignment(SwingConstants.CENTER);
            countLabel.setVerticalAlignment(SwingConstants.CENTER);
            return countLabel;
        }

        private Component elementNotFoundLabel(Component baseComponent, String value) {
            JLabel label = new JLabel(value);
            label.setOpaque(true);
            label.setBackground(baseComponent.getBackground());
            label.setForeground(baseComponent.getForeground());
            label.setFont(baseComponent.getFont());
            label.setToolTipText(value);
            return label;
        }

        @Override
        protected void installListeners() {
            super.installListeners();
            comboBox.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    // The popup stays open from the moment it appears until it closes or is
                    // cancelled.
                    keepPopupVisible = true;
                    if (SBMultiSelectComboBox.this.getModel().getSize() > 0) {
                        // Selecting index 0 in navigation mode moves the selection without
                        // toggling the first item.
                        navigationMode = true;
                        SBMultiSelectComboBox.this.setSelectedIndex(0);
                    }
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    keepPopupVisible = false;
                    // Puts the placeholder text back into the editor, replacing any filter text
                    // typed while the popup was open.
                    updateComboboxName();
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                    keepPopupVisible = false;
                }
            });
        }
    }

    /**
     * A row of the list: display text plus a checked flag that the combo box toggles in place. The
     * no-argument constructor leaves text null and the item unchecked.
     */
    public static class CheckBoxItem {
        private String text;
        private boolean selected;

        public CheckBoxItem() {
            // Default constructor
        }

		public CheckBoxItem(String text, boolean selected) {
            this.selected = selected;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

		// shows the text in list
		@Override
		public String toString() {
			return this.text;
		}

    }
    /**
     * An unchecked item that carries a no-match placeholder and shows the placeholder's display
     * text; the renderer draws it as a plain label.
     */
    public static class PlaceholderCheckBoxItem extends CheckBoxItem {

        private final NoMatchingItemsPlaceholder placeholder;

		public PlaceholderCheckBoxItem(NoMatchingItemsPlaceholder placeholder) {
			super(placeholder.getDisplayText(), false);
			this.placeholder = placeholder;
        }

		public NoMatchingItemsPlaceholder getPlaceholder() {
			return this.placeholder;
		}
	}
}
