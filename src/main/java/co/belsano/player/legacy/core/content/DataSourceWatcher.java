/*
 * Keeps one data source's XML content current by downloading it on a timer, converting JSON to XML
 * when needed, and storing it in the Room database. Each XML string emitted by the Room query for
 * the source's id is parsed into a DOM Document and handed to the DataSourceWatcherListener, so
 * the listener is fed from the stored copy, not from the network reply. The timer tick calls
 * requestInitData, the network reply comes back through onDataSourceResponse, and
 * saveDataSourceData writes the row. dispose must be called to stop both the timer and the Room
 * subscriptions.
 */
package co.belsano.player.legacy.core.content;

import android.content.Context;

import co.belsano.R;
import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.network.ws.DataSourceResponse;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.data.DataEngine;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.persistence.DataSourceEntity;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import fr.arnaudguyon.xmltojsonlib.JsonToXml;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Inherits the timer from AxTimer; its observers run on each tick, and its dispose is extended
 * here.
 */
class DataSourceWatcher extends AxTimer implements DataSourceWebListener {

    private static Logger logger = Logger.getLogger(DataSourceWatcher.class);

    /**
     * Holds the Room read subscription and every insert subscription, so dispose can cancel them
     * together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private Context context;
    private PlayerRoomDatabase dataSourceRoomDatabase;
    private SerializableDataSource dataSource;

    /**
     * With a null dataSource the constructor sets no period, adds no observer and opens no
     * subscription, leaving the watcher inert.
     */
    DataSourceWatcher(Context context, DataSourceWatcherListener listener, SerializableDataSource dataSource) {
        this.context = context;
        this.dataSourceRoomDatabase = PlayerRoomDatabase.getInstance(context);

        if (dataSource != null) {
            this.dataSource = dataSource;
            // Local variables in the URL are replaced once here, so every later request uses the
            // evaluated URL.
            this.dataSource.Url = DataEngine.evalTextWithLocalVars(context, this.dataSource.Url);

            // Setting timer with secs
            setPeriod(dataSource.Period * 1000);

            // Every timer tick triggers a new download request.
            addObserver((observable, o) -> {
                // Request downloading and processing of datasource
                requestInitData();
            });

            // The read runs on a new thread, so the listener is called off the caller's thread.
            disposable.add(this.dataSourceRoomDatabase
                    .dataSourceDao()
                    .getDataSource(dataSource.Id)
                    .map(DataSourceEntity::getXmlData)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(
                            xmlData -> {
                                // A missing row value or malformed XML yields null, and then the
                                // listener is not called.
                                Document document = parseStringToDocument(xmlData);
                                if (document != null && listener != null) {
                                    listener.onDataSourceUpdated(dataSource, document);
                                }
                            },
                            throwable -> logger.error("Room error", throwable)));
        }
    }

    /**
     * Stops the timer and ends the subscription to the saved data, so a replaced watcher no longer
     * calls the listener.
     */
    @Override
    public void dispose() {
        super.dispose();
        disposable.clear();
    }

    /**
     * Returns null for null input or for any parse, configuration or I/O failure, after logging
     * the source URL.
     */
    private Document parseStringToDocument(String xmlData) {
        if (xmlData != null) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Keep external entities of remote data from being resolved
                try {
                    // Turning off general and parameter entities stops the parser from resolving
                    // external entities in downloaded data; a parser without these features still
                    // parses, just without them.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // Parser does not support these features
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xmlData));
                return db.parse(is);
            } catch (SAXException e) {
                logger.error("Parsing offline data from " + dataSource.Url, e);
                return null;
            } catch (ParserConfigurationException e) {
                logger.error("Parsing offline data from " + dataSource.Url, e);
                return null;
            } catch (IOException e) {
                logger.error("Parsing offline data from " + dataSource.Url, e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Does nothing when no network is available, so that tick is skipped and the stored data stays
     * as it is.
     */
    void requestInitData() {
        if (NetworkManager.isNetworkAvailable(context)) {
            NetworkManager nm = NetworkManager.getInstance(context);
            nm.requestDataSourceData(dataSource, this);
        }
    }

    @Override
    public void onDataSourceResponse(DataSourceResponse response) {
        // The raw reply is saved as is unless the source format matches the json string resource.
        String sbXmlData = response.data;
        if (dataSource.Format.equals(context.getString(R.string.json))) {
            StringBuilder xmlData;
            try {
                JsonToXml jsonToXml = new JsonToXml.Builder(response.data).build();
                xmlData = new StringBuilder(jsonToXml.toString());

                // Wraps the converted elements in one root element so the result has a single
                // document element. For example, with output "<?xml
                // version=\"1.0\"?><a>1</a><b>2</b>", "<root>" goes after the first ">" and
                // "</root>" after the last one, giving "<?xml
                // version=\"1.0\"?><root><a>1</a><b>2</b></root>".
                int index = xmlData.indexOf(">");
                xmlData.insert(index + 1, "<root>");
                int index2 = xmlData.toString().lastIndexOf(">");
                xmlData.insert(index2 + 1, "</root>");

                sbXmlData = xmlData.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saves under the data source carried by the response, not the one this watcher was built
        // with.
        saveDataSourceData(response.dataSource, sbXmlData);
    }

    /**
     * Builds a row from the source's fields plus the XML and inserts it on a new thread; errors
     * are only logged.
     */
    private void saveDataSourceData(SerializableDataSource dataSource, String xmlData) {
        Completable completable = dataSourceRoomDatabase.dataSourceDao().insert(
                new DataSourceEntity(
                        dataSource.Id,
                        dataSource.Name,
                        dataSource.Url,
                        dataSource.Format,
                        dataSource.Encoding,
                        dataSource.Period,
                        xmlData))
                .subscribeOn(Schedulers.newThread());

        disposable.add(completable.subscribe(() -> { }, throwable -> logger.error("Room error", throwable)));
    }

}
