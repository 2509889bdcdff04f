package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.data.gradebook.impl.Gradebook;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.gradebook.impl.GradeBookSettingsDbLoader;
import blackboard.persist.gradebook.impl.GradeBookSettingsDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionCategoryDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbPersister;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionScaleDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.util.TextFormat;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * The GradebookImModule persists all the data contained in the
 * GradeBook section of a package.
 *
 */
public class GradebookImModule extends ImModule
{
	public GradebookImModule (CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
	{
		super(cxPackageProps, cxControl, courseId);
	}
	
	/**
	 * Sections run in a fixed order: settings, categories, scales, then outcome definitions and,
	 * on restore, their outcomes. Categories and scales come first because the definitions resolve
	 * their category and scale ids through references registered here. Each section has its own
	 * catch, so a failure is logged and the next section still runs.
	 */
	public void doImport (PackageEntry entry)
	{
		try
		{
			Gradebook gb = (Gradebook) entry.getObj();
			// Get an instance of the persistence manager.		
			BbPersistenceManager bbPm = _cxControl.getDbPm();
			// Get a db connection.
			Connection con = _cxControl.getConnection();
			
			// Persist the GradeBookSettings if they exist
			GradeBookSettings gbSettings = gb.getGradebookSettings();
			
			if (gbSettings != null)
			{
				GradeBookSettingsDbLoader loader = (GradeBookSettingsDbLoader)bbPm.getLoader("GradeBookSettingsDbLoader");
				GradeBookSettingsDbPersister persister = (GradeBookSettingsDbPersister)bbPm.getPersister("GradeBookSettingsDbPersister");
				
				try
				{
					// Get existing GradeBookSettings.
					GradeBookSettings existingGbSettings = loader.loadByCourseId(_courseId, con);
					// Takes the id and course id of the course's existing settings, so persist
					// updates that row with the package values. A failure while loading them is
					// caught below and the package settings are skipped.
					gbSettings.setId(existingGbSettings.getId());
					gbSettings.setCourseId(existingGbSettings.getCourseId());
					// Update the existing GradeBookSettings of the course
					persister.persist(gbSettings, con);
				}
				catch (Exception e)
				{
					String msg = "gradebookimmodule.persist.displaystgs.error";
					_cxControl.log(msg, CxControl.Log.ERROR);
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}			
			
			// Persist the OutcomeDefinitionCategory's if they exist
			List gbCategories = gb.getOutcomeDefinitionCategories();
			
			if (gbCategories != null && gbCategories.size() > 0)
			{
				OutcomeDefinitionCategoryDbLoader loader = (OutcomeDefinitionCategoryDbLoader)bbPm.getLoader("OutcomeDefinitionCategoryDbLoader");
				OutcomeDefinitionCategoryDbPersister persister = (OutcomeDefinitionCategoryDbPersister)bbPm.getPersister("OutcomeDefinitionCategoryDbPersister");
				
				try
				{
					// Get existing categories.
					List existingCategories = loader.loadByCourseId(_courseId, con);										
					OutcomeDefinitionCategory category = null;
					// Map for quick title/id lookups
					HashMap existingCategoryIdsByTitle = new HashMap();
										
					for(int i=0; i < existingCategories.size(); i++)
					{
						category = (OutcomeDefinitionCategory)existingCategories.get(i);
						existingCategoryIdsByTitle.put(category.getPersistentTitle(), category.getId());						
					}
					
					// Persist all updated categories.
					for(int i=0; i < gbCategories.size(); i++)
					{
						category = (OutcomeDefinitionCategory)gbCategories.get(i);						
						// Tweak the category title and description if necessary
						updateOutcomeDefinitionCategory(category);
						// Get the Id from the category object before setting 
						// it to one from the database.
						Id idBefore = category.getId();
						Id existingId = (Id)existingCategoryIdsByTitle.get(category.getPersistentTitle());
						
						// A title match reuses the existing category's id, so persist updates it
						// instead of adding a duplicate. Otherwise the package id is kept.
						if(existingId != null && existingId.isSet())
						{
							category.setId(existingId);
						}
						
						category.setCourseId(_courseId);
						persister.persist(category, con);
						// Maps the package id to the stored id, so processDependency on the
						// definitions' category ids returns it.
						_cxControl.getContext().registerReference(idBefore, category.getId());						
					}
				}
				catch (Exception e)
				{
					// One failing category ends this loop, so the categories after it are not
					// persisted.
					String msg = "gradebookimmodule.persist.categories.error";
					_cxControl.log(msg, CxControl.Log.ERROR);
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}						
			
			// Persist the OutcomeDefinitionScales if they exist
			List gbScales = gb.getOutcomeDefinitionScales();
			
			if (gbScales != null && gbScales.size() > 0)
			{
				OutcomeDefinitionScaleDbLoader loader = (OutcomeDefinitionScaleDbLoader)bbPm.getLoader("OutcomeDefinitionScaleDbLoader");
				OutcomeDefinitionScaleDbPersister persister = (OutcomeDefinitionScaleDbPersister)bbPm.getPersister("OutcomeDefinitionScaleDbPersister");
				
				try
				{
					// Get existing scales.
					List existingScales = loader.loadByCourseId(_courseId, con);										
					OutcomeDefinitionScale scale = null;
					// Map for quick title/id lookups
					Map existingScaleIdsByTitle = new HashMap();
										
					for(int i=0; i < existingScales.size(); i++)
					{
						scale = (OutcomeDefinitionScale)existingScales.get(i);
						existingScaleIdsByTitle.put(scale.getPersistentTitle(), scale.getId());						
					}
					
					// Persist all updated scales.
					for(int i=0; i < gbScales.size(); i++)
					{
						scale = (OutcomeDefinitionScale)gbScales.get(i);						
						// Tweak the scale title if necessary
						updateOutcomeDefinitionScale(scale);
						// Get the Id from the scale object before setting 
						// it to one from persistence.
						Id idBefore = scale.getId();
						// Matching and id reuse work the same way as for categories above.
						Id existingId = (Id)existingScaleIdsByTitle.get(scale.getPersistentTitle());
						
						if(existingId != null && existingId.isSet())
						{
							scale.setId(existingId);
						}
						
						scale.setCourseId(_courseId);
						persister.persist(scale, con);
						_cxControl.getContext().registerReference(idBefore, scale.getId());						
					}
				}
				catch (Exception e)
				{
					String msg = "gradebookimmodule.persist.scales.error";
					_cxControl.log(msg, CxControl.Log.ERROR);
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}
			
			// Persist the top level scores such as 
			// total and weighted total as well as
			// all other outcome definitions.
			List gbOutcomeDefinitions = gb.getOutcomeDefinitions();
			
			if (gbOutcomeDefinitions != null && gbOutcomeDefinitions.size() > 0)
			{
				OutcomeDefinitionDbLoader loader = (OutcomeDefinitionDbLoader)bbPm.getLoader("OutcomeDefinitionDbLoader");
				OutcomeDefinitionDbPersister persister = (OutcomeDefinitionDbPersister)bbPm.getPersister("OutcomeDefinitionDbPersister");
				OutcomeDbPersister outcomePersister = (OutcomeDbPersister)bbPm.getPersister("OutcomeDbPersister");
				
				try
				{
					// Get the existing OutcomeDefinition list ordered by position.
					List existingOutcomeDefinitions = loader.loadByCourseId(_courseId, OutcomeDefinitionDbLoader.Order.POSITION, con);										
					OutcomeDefinition outcomeDef = null;
					OutcomeDefinition outcomeDefTotal = null;
					OutcomeDefinition outcomeDefWeightTotal = null;
										
					for(int i=0; i < existingOutcomeDefinitions.size(); i++)
					{
						outcomeDef = (OutcomeDefinition)existingOutcomeDefinitions.get(i);
						
						if (outcomeDef.isTotal())
						{
							outcomeDefTotal = outcomeDef;
						}
						else if (outcomeDef.isWeightedTotal())
						{
							outcomeDefWeightTotal = outcomeDef;
						}						
					}
					
					// A missing total only logs a warning. The package total is then persisted
					// under its own id.
					if (outcomeDefTotal == null || outcomeDefWeightTotal == null)
					{
						String msg = "gradebookimmodule.total.notlocated";
						_cxControl.log(msg, CxControl.Log.WARNING);						
					}
					
					// Persist all updated outcome definitions.
					for(int i=0; i < gbOutcomeDefinitions.size(); i++)
					{
						outcomeDef = (OutcomeDefinition)gbOutcomeDefinitions.get(i);
						// Cache the id before it is changed.
						Id idBefore = outcomeDef.getId();
						
						// Package totals are merged into the course's existing totals. They take
						// its id, title, description and unscored-attempts setting, and lose their
						// position and due date.
						if (outcomeDef.isTotal() || outcomeDef.isWeightedTotal())
						{
							OutcomeDefinition tempDef = null;
							
							if (outcomeDef.isTotal())
							{
								tempDef = outcomeDefTotal;
							}
							else
							{
								tempDef = outcomeDefWeightTotal;
							}
							
							if(tempDef != null)
							{
								outcomeDef.setId(tempDef.getId());												
							}
							
							// Reset certain properties.
							outcomeDef.setPosition(-1);
							outcomeDef.setDueDate(null);
							
							if (tempDef != null)
							{
								// Take the title and description from the existing item.
								outcomeDef.setTitle(tempDef.getPersistentTitle());
								outcomeDef.setDescription(tempDef.getPersistentDescription());
								// Copy user setting.
								outcomeDef.setIgnoreUnscoredAttempts(tempDef.isIgnoreUnscoredAttempts());
							}
						}
						
						// Resolve any dependent ids
						outcomeDef.setCategoryId(_cxControl.processDependency(outcomeDef.getCategoryId()));
						outcomeDef.setScaleId(_cxControl.processDependency(outcomeDef.getScaleId()));
						outcomeDef.setAsiDataId(_cxControl.processDependency(outcomeDef.getAsiDataId()));
						outcomeDef.setContentId(_cxControl.processDependency(outcomeDef.getContentId()));						
						
						// Reset the score provider handle 
						if (outcomeDef.getAsiDataId() != null)
						{
							outcomeDef.setScoreProviderHandle("resource/x-bb-assessment");
						}
						
						if (outcomeDef.getContentId() != null)
						{
							outcomeDef.setScoreProviderHandle("resource/x-bb-assignment");
						}
											
						// Set course id and persist.						
						outcomeDef.setCourseId(_courseId);
						
						try
						{	
							// A definition that fails to persist is logged and skipped together
							// with its outcomes. The loop carries on with the rest.
							persister.persist(outcomeDef, con);
							// Register all OutcomeDefinition id references
							// after persisting.
							_cxControl.getContext().registerReference(idBefore, outcomeDef.getId());							
						}
						catch (Exception e)
						{
							String[] args = new String[] {outcomeDef.getPersistentTitle()};
							_cxControl.log("gradebookimmodule.persist.error", args, CxControl.Log.ERROR);
							_cxControl.log(e, CxControl.Log.DEBUG);
							continue;
						}						
						
						// If operation is restore, persist grades/outcomes.
						if (_cxControl.getCxConfig().getOperation() == CxConfig.Operation.RESTORE)
						{
							Outcome [] outcomes = outcomeDef.getOutcomes();
							
							if (outcomes != null)
							{
								for (int j=0; j < outcomes.length; j++)
								{
									if (outcomes[j] != null)
									{
										Outcome outcome = outcomes[j];
										// Cache the ids before resetting them
										Id outcomeIdBefore = outcome.getId();
										// Read before persisting, so the package ids can be paired
										// with the ids the attempts hold afterwards.
										Id[] attemptIdsBefore = getAttemptIds(outcome);										
										// Resolve result object ids, if present, for attempts in outcome
										resolveResultObjectIds(outcome.getAttempts());										
										// Uses the id the definition holds after its own persist.
										outcome.setOutcomeDefinitionId(outcomeDef.getId());
										
										// Resolve the course membership of this outcome.
										outcome.setCourseMembershipId(_cxControl.processDependency(outcome.getCourseMembershipId()));
										
										try
										{
											outcomePersister.persist(outcome, con);
											// Register all Outcome id references
											// after persisting.
											_cxControl.getContext().registerReference(outcomeIdBefore, outcome.getId());
											
											// Register all Attempt id references after
											// persisting.
											Id[] attemptIdsAfter = getAttemptIds(outcome);
											// Pairs ids by array index. This relies on getAttempts
											// giving the same attempts in the same order before
											// and after persist.
											registerAttemptReferences(attemptIdsBefore, attemptIdsAfter);
										}
										catch (Exception e)
										{
											_cxControl.log("gradebookimmodule.persist.outcome.error", CxControl.Log.ERROR);
											_cxControl.log(e, CxControl.Log.DEBUG);
										}
									}
								}
							}
						}
					}					
				}
				catch (Exception e)
				{
					_cxControl.log("gradebookimmodule.persist.items.error", CxControl.Log.ERROR);
					_cxControl.log(e, CxControl.Log.DEBUG);
				}
			}
		}
		catch (Exception e)
		{
			_cxControl.log("gradebookimmodule.persist.gradebook.error", CxControl.Log.ERROR);
			_cxControl.log(e, CxControl.Log.DEBUG);
		}
	}
	
	/**
	 * A convenience method to create an array of attempt ids
	 * from an outcome object.
	 * 
	 * @param outcome
	 * @return Id[] array of Ids associated with the Attempt objects
	 */
	private Id[] getAttemptIds(Outcome outcome)
	{
		// One id per attempt, in getAttempts order; registerAttemptReferences depends on that
		// order.
		Attempt[] attempts = outcome.getAttempts();
		Id[] attemptIds = new Id[attempts.length];
		
		for (int i=0; i<attempts.length; i++)
		{
			attemptIds[i] = attempts[i].getId();
		}
		
		return attemptIds;
	}

	/**
	 * Tweaks the OutcomeDefinitionCategory title and possibly description.
	 * The title with spaces removed plus ".name" is looked up as a key in the
	 * en_US "gradebook_type" bundle; if found, it becomes the title. The
	 * description with spaces removed plus "description" is looked up the
	 * same way and, if found, becomes the description.
	 * 
	 * @param odCat
	 */
	private void updateOutcomeDefinitionCategory(OutcomeDefinitionCategory odCat)
	{
		// If this category has already been processed then return
		if(odCat.getPersistentTitle().endsWith(".name"))
		{
			// A title that is already a key is not processed again. This also skips the
			// description handling below.
			return;
		}
		
		// Spaces are removed after the suffix is added. "Total Points" becomes "TotalPoints.name",
		// and description "My text" becomes "Mytextdescription".
		String title = TextFormat.replace(odCat.getPersistentTitle() + ".name", " ", "");
		String desc = TextFormat.replace(odCat.getPersistentDescription() + "description", " ","");
				
		BbLocale locale = BbServiceManager.getLocaleManager().getLocale("en_US");
		String bundle = BbServiceManager.getBundleManager().getBundle("gradebook_type", locale.getLocale()).getString(title);
		
		// Any lookup result containing "Error" is treated as a missing key.
		if (bundle.indexOf("Error") < 0)
		{
			// Title key exists in the bundle.
			// Calculated categories also get a description key.
			if(odCat.isCalculated())
			{
				// Built from the persistent title before setTitle runs: "Total Points" gives
				// "TotalPoints.description".
				odCat.setDescription(TextFormat.replace(odCat.getPersistentTitle() + ".description", " ",""));
			}
			odCat.setTitle(title);
		}		
		
		if (odCat.getPersistentDescription() == null
				|| odCat.getPersistentDescription().endsWith(".description"))
		{
			// Null description or description is already a key
			return;
		}
		
		// Check for a description key
		bundle = BbServiceManager.getBundleManager().getBundle("gradebook_type", locale.getLocale()).getString(desc);
		
		if (bundle.indexOf("Error") < 0)
		{
			// Desc key exists in the bundle
			odCat.setDescription(desc);
		}
	}
	
	/**
	 * Tweaks the OutcomeDefinitionScale title. The title plus ".title" is
	 * looked up as a key in the en_US "gradebook_translator" bundle; if found,
	 * it becomes the title.
	 * 
	 * @param odScale
	 */
	private void updateOutcomeDefinitionScale(OutcomeDefinitionScale odScale)
	{
		if(odScale.getPersistentTitle().endsWith(".title"))
		{
			return;
		}
		
		// Unlike categories, spaces are kept and getTitle is used rather than the persistent
		// title.
		String title = odScale.getTitle() + ".title";
		BbLocale locale = BbServiceManager.getLocaleManager().getLocale("en_US");
		String bundle = BbServiceManager.getBundleManager().getBundle("gradebook_translator", locale.getLocale()).getString(title);
		
		if (bundle.indexOf("Error") < 0)
		{
			// Title key exists in the bundle
			odScale.setTitle(title);
		}		
	}

	/**
	 * Resolve result object ids in <code>Attempt</code> objects.
	 * @param attempts
	 */
	private void resolveResultObjectIds (Attempt[] attempts)
	{
		for (int i= 0; i < attempts.length; i++)
		{
			Attempt attempt = attempts[i];
			Id oldResultObjectId = attempt.getResultObjectId();
			
			// Attempts without a result object id are left unchanged.
			if (oldResultObjectId == null)
			{
				continue;
			}
			
			Id newResultObjectId = _cxControl.processDependency (oldResultObjectId);
			attempt.setResultObjectId(newResultObjectId);
		}
	}	
	
	/**
	 * Register attempt object id references
	 * @param attemptIdsBefore
	 * @param attemptIdsAfter
	 */
	private void registerAttemptReferences (Id[] attemptIdsBefore, Id[] attemptIdsAfter)
	{
		// Pairs by index and reads attemptIdsAfter at every index of attemptIdsBefore, so both
		// arrays must line up.
		for (int i = 0; i < attemptIdsBefore.length; i++)
		{
			_cxControl.getContext().registerReference(attemptIdsBefore[i], attemptIdsAfter[i]);
		}		
	}
}
