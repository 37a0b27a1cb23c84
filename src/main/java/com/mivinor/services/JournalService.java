/*
 * Wraps the journal endpoints as RxJava Singles on a shared, lazily created instance. Each method
 * reads the saved session cookie, builds a JournalingApi proxy from a fresh Retrofit, and turns
 * the HTTP response into either a value or a plain Exception, so callers see every failure only
 * through onError. The network work runs on a new thread, and results come back on the Android
 * main thread. sendJournal creates a journal when it has no hash id and updates it otherwise.
 */
package com.mivinor.services;

import com.mivinor.enums.RestResult;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.models.CompletedHomeworkResponse;
import com.mivinor.models.Homework;
import com.mivinor.models.Journal;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class JournalService {
    private static JournalService service;
    /**
     * Creates the instance on first call; after clearService the next call creates a new one.
     */
    public static JournalService sharedService() {
        if (service == null)
            service = new JournalService();
        return service;
    }
    /**
     * The class keeps no other state, so references obtained before clearing keep working.
     */
    public void clearService() {service = null;}

    public Single<List<Journal>> getAllJournals() {
        // Null when no login has saved a cookie yet.
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        return RestService.getRetrofit().create(JournalingApi.class).getAllJournals(cookie)
                .flatMap(uploadMetaDataResponse -> {
                    List<Journal> itemsList = uploadMetaDataResponse.body();
                    // An empty list is reported as an error, just like a failed request.
                    if (uploadMetaDataResponse.isSuccessful() && itemsList != null && itemsList.size() > 0) {
                        // Sorts newest edit first: with o1 edited at 100 and o2 at 200, the
                        // comparator returns 100, so o2 comes before o1.
                        Collections.sort(itemsList, (o1, o2) -> (int) (o2.getDate_edited() - o1.getDate_edited()));
                        return Single.just(itemsList);
                    } else {
                        return Single.error(new Exception());
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<RestResult> deleteJournal (String hash_id) {
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);

        return RestService.getRetrofit().create(JournalingApi.class).deleteJournal(cookie, hash_id)
                .flatMap(uploadMetaDataResponse -> {
                    // Any 2xx status counts as success; the response body is never read.
                    if (uploadMetaDataResponse.isSuccessful()) {
                        return Single.just(RestResult.SUCCESS);
                    } else {
                        return Single.error(new Exception());
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Journal> getJournal(String journalId) {
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        return RestService.getRetrofit().create(JournalingApi.class).getJournalDetails(cookie, journalId)
                .flatMap(uploadMetaDataResponse -> {
                    Journal item = uploadMetaDataResponse.body();
                    if (uploadMetaDataResponse.isSuccessful() && item != null) {
                        return Single.just(item);
                    } else {
                        return Single.error(new Exception());
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<CompletedHomeworkResponse> sendJournal(Journal journal, Homework homework, HomeworkManager manager) {
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        // Copies the journal's parameters into a new map, so adding the homework keys leaves the
        // journal's map unchanged. A homework key with the same name overwrites the journal's
        // value.
        HashMap<String, Object> parameters = new HashMap<>(journal.getParameters());
        if (homework != null) {
            parameters.putAll(homework.getParameters());
        }
        // No hash id means the server has not stored this journal yet, so it is POSTed; otherwise
        // it is PATCHed under its id.
        if (journal.getHash_id() == null) {
            return RestService.getRetrofit().create(JournalingApi.class).submitJournal(cookie, parameters)
                    .flatMap(uploadMetaDataResponse -> {
                        CompletedHomeworkResponse homeworkResponse = uploadMetaDataResponse.body();
                        if (uploadMetaDataResponse.isSuccessful() && homeworkResponse != null) {
                            String hwHashId;
                            // The response may carry no homework flow, in which case the
                            // completion event gets a null id.
                            if (homeworkResponse.getHomeworkFlow() != null)
                                hwHashId = homeworkResponse.getHomeworkFlow().getHash_id();
                            else
                                hwHashId = null;
                            // Fires only on creation, not on update. The homework argument is
                            // passed as given and may be null.
                            manager.sendFirebaseEventForHwCompletion(homework, hwHashId);
                            return Single.just(homeworkResponse);
                        } else {
                            return Single.error(new Exception());
                        }
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        } else {
            // The update path returns the server response without sending the completion event.
            return RestService.getRetrofit().create(JournalingApi.class).updateJournal(cookie, journal.getHash_id(), parameters)
                    .flatMap(uploadMetaDataResponse -> {
                        CompletedHomeworkResponse homeworkResponse = uploadMetaDataResponse.body();
                        if (uploadMetaDataResponse.isSuccessful() && homeworkResponse != null) {
                            return Single.just(homeworkResponse);
                        } else {
                            return Single.error(new Exception());
                        }
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        }
    }

}
